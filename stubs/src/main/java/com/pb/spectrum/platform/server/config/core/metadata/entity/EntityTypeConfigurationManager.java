// Stand-in for the server's entity-type manager: the entity-type tree ("types") of the metadata graph data file.
package com.pb.spectrum.platform.server.config.core.metadata.entity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityTypeConfigurationManager {
    private final List<EntityType> types;

    public EntityTypeConfigurationManager(ObjectMapper mapper, File graph) throws IOException {
        types = List.of(mapper.treeToValue(mapper.readTree(graph).get("types"), EntityType[].class));
        setParents(types, new ArrayList<>());
    }

    private void setParents(List<EntityType> level, List<String> parents) {
        for (EntityType type : level) {
            type.setAllParents(parents);
            List<String> below = new ArrayList<>(parents);
            below.add(0, type.getName());
            setParents(type.getChildren(), below);
        }
    }

    public Collection<EntityType> listEntityTypes() {
        return types;
    }
}
