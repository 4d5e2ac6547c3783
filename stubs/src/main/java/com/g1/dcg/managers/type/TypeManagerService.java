// Stand-in for the server's type registry: the types and allowed conversions of the type catalogue data file.
package com.g1.dcg.managers.type;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.managers.common.TypeManagerServiceException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeManagerService {
    private final ObjectMapper mapper;
    private final Catalogue catalogue;

    public TypeManagerService(ObjectMapper mapper, File catalogueFile) throws IOException {
        this.mapper = mapper;
        this.catalogue = mapper.readValue(catalogueFile, Catalogue.class);
    }

    public List<TypeDescriptor> listTypes() {
        List<TypeDescriptor> types = new ArrayList<>();
        for (TypeDescriptor type : catalogue.types) {
            types.add(mapper.convertValue(type, TypeDescriptor.class));
        }
        return types;
    }

    public boolean canConvert(String fromType, String toType) throws TypeManagerServiceException {
        check(fromType);
        check(toType);
        return fromType.equals(toType) || catalogue.conversions.getOrDefault(fromType, Set.of()).contains(toType);
    }

    private void check(String type) throws TypeManagerServiceException {
        if (catalogue.types.stream().noneMatch(t -> t.getName().equals(type))) {
            throw new TypeManagerServiceException("Unknown type: " + type);
        }
    }

    public static class Catalogue {
        public List<TypeDescriptor> types = new ArrayList<>();
        public Map<String, Set<String>> conversions = new LinkedHashMap<>();
    }
}
