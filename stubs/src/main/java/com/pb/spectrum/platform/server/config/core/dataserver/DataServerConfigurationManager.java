// Stand-in for the server's separator store: named separators in memory, grouped by type.
package com.pb.spectrum.platform.server.config.core.dataserver;

import com.pb.spectrum.productsdk.api.separator.Separator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataServerConfigurationManager {
    private final Map<String, Map<String, Separator>> separators = new HashMap<>();

    public synchronized List<Separator> getSeparatorList(String type) {
        return new ArrayList<>(separators.getOrDefault(type, Map.of()).values());
    }

    public synchronized Separator getSeparator(String type, String name) {
        return separators.getOrDefault(type, Map.of()).get(name);
    }

    public synchronized void addSeparator(String type, Separator separator) {
        if (separator == null || separator.getName() == null || separator.getName().isEmpty()
                || separator.getValue() == null || separator.getValue().isEmpty()) {
            throw new IllegalArgumentException("A separator needs a name and a value");
        }
        Map<String, Separator> ofType = separators.computeIfAbsent(type, t -> new LinkedHashMap<>());
        if (ofType.containsKey(separator.getName())) {
            throw new IllegalArgumentException("Separator " + separator.getName() + " already exists");
        }
        ofType.put(separator.getName(), separator);
    }

    public synchronized void deleteSeparator(String type, String name) {
        if (separators.getOrDefault(type, Map.of()).remove(name) == null) {
            throw new IllegalArgumentException("Separator " + name + " not found");
        }
    }
}
