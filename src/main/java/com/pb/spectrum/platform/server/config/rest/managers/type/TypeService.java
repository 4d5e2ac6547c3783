/*
 * Wraps a TypeManagerService to answer single conversion checks and to build conversion lists.
 * getList copies each listed type into a Descriptor and then fills in its convertsTo set. It does
 * this by asking canConvert about every ordered pair of distinct type names, so n types cost
 * n*(n-1) calls. setTypeManagerService must be called before use.
 */
package com.pb.spectrum.platform.server.config.rest.managers.type;

import com.g1.dcg.managers.common.TypeManagerServiceException;
import com.g1.dcg.managers.type.TypeManagerService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class TypeService {

    private TypeManagerService typeManagerService;

    @SuppressWarnings("unusedDeclaration")
    public void setTypeManagerService(TypeManagerService typeManagerService) {
        this.typeManagerService = typeManagerService;
    }

    /**
     * Check if conversion is possible from fromType to toType.
     * @return boolean "true" | "false"
     */
    public boolean convertsTo(String fromType, String toType) throws TypeManagerServiceException {
        return typeManagerService.canConvert(fromType, toType);
    }

    public List<Descriptor> getList() throws TypeManagerServiceException {
        // Descriptor's copy constructor takes the name and child descriptors, and each copy starts
        // with an empty convertsTo set.
        List<Descriptor> descriptors = typeManagerService.listTypes().stream().map(Descriptor::new).collect(Collectors.toList());
        return loadConvertsTo(descriptors);
    }

    private List<Descriptor> loadConvertsTo(List<Descriptor> descriptors) throws TypeManagerServiceException {
        if (descriptors == null)
            return null;

        // build adjacency list
        return descriptors.stream().map(type -> {
            // for each type, build convertsTo
            type.setConvertsTo(getConvertToList(descriptors, type.getName()));
            return type;
        }).collect(Collectors.toList());
    }

    private Set<String> getConvertToList(List<Descriptor> descriptors, String mainType) {
        Set<String> convertables = new HashSet<>();
        // If any canConvert call fails, this type's entire set is dropped, including matches
        // already found, and an empty set is returned. Each remaining type is still evaluated on
        // its own.
        try {
            for (Descriptor checkType : descriptors) {
                // Self-pairs are skipped, so a type never lists itself. With types A, B and C, the
                // set for A checks only B and C.
                if (!mainType.equals(checkType.getName())) {
                    if (convertsTo(mainType, checkType.getName())) {
                        convertables.add(checkType.getName());
                    }
                }
            }
        } catch (TypeManagerServiceException t) {
            // available conversion will be considered to be empty
            return new HashSet<>();
        }
        return convertables;
    }
}
