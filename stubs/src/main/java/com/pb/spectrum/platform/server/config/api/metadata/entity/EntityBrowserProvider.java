// Stand-in for the server's entity browser: the entity-type tree of the type manager, and a type found by name.
package com.pb.spectrum.platform.server.config.api.metadata.entity;

import com.pb.spectrum.platform.server.config.core.metadata.entity.EntityTypeConfigurationManager;

import java.util.Collection;

public class EntityBrowserProvider {
    private final EntityTypeConfigurationManager entityTypeConfigurationManager;

    public EntityBrowserProvider(EntityTypeConfigurationManager entityTypeConfigurationManager) {
        this.entityTypeConfigurationManager = entityTypeConfigurationManager;
    }

    public Collection<EntityType> listEntityTypes() throws EntityException {
        return entityTypeConfigurationManager.listEntityTypes();
    }

    /** The type of that name anywhere in the tree, or null. */
    public EntityType getEntityType(String name) throws EntityException {
        return find(name, listEntityTypes());
    }

    private EntityType find(String name, Collection<EntityType> types) {
        for (EntityType type : types) {
            EntityType found = name.equals(type.getName()) ? type : find(name, type.getChildren());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
