// Stand-in for the server's entity type group: the types sharing a name prefix, with the permissions each offers.
package com.g1.dcg.managers.access;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.LinkedHashMap;
import java.util.Map;

public class AclEntityTypeGroup {
    private final String name;
    private final EntityTypePermissions entityTypePermissions = new EntityTypePermissions();

    public AclEntityTypeGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public EntityTypePermissions getEntityTypePermissions() {
        return entityTypePermissions;
    }

    public static class EntityTypePermissions {
        private final Map<String, Integer> types = new LinkedHashMap<>();

        public void addType(String type, Integer mask) {
            types.put(type, mask);
        }

        @JsonValue
        public Map<String, Integer> getTypes() {
            return types;
        }
    }
}
