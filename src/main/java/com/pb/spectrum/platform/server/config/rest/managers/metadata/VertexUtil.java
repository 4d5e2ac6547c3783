/*
 * Resolves a graph vertex's metadata entity type, id and display name. getType caches the resolved
 * type on the vertex under the "MetadataEntityType" property, so the type list is fetched from the
 * manager only on a vertex's first lookup. A vertex that matches no type has the sentinel cached
 * as well, so the search is not repeated. getId and getName read the properties named by the
 * type's id and label fields; for unknown types they fall back to the vertex id and labels.
 */
package com.pb.spectrum.platform.server.config.rest.managers.metadata;

import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityType;
import com.pb.spectrum.platform.server.config.core.metadata.entity.EntityTypeConfigurationManager;

import java.util.Collection;

public class VertexUtil {

    /**
     * Marks a vertex for which no type was found, as opposed to one whose type was not yet looked up.
     */
    private static final EntityType UNKNOWN_ENTITY_TYPE = new EntityType();

    private EntityTypeConfigurationManager entityTypeConfigurationManager;

    public void setEntityTypeConfigurationManager(EntityTypeConfigurationManager entityTypeConfigurationManager) {
        this.entityTypeConfigurationManager = entityTypeConfigurationManager;
    }

    public boolean isValidType( Vertex vertex) throws EntityException {
        // Compares by identity with the sentinel, and may trigger the first lookup and its caching
        // on the vertex.
        return ( getType( vertex) != UNKNOWN_ENTITY_TYPE);
    }

    public EntityType getType( Vertex vertex) throws EntityException {
        String ENTITY_TYPE = "MetadataEntityType";
        EntityType entityType = (EntityType) vertex.getProperty( ENTITY_TYPE);
        if ( null == entityType) {
            entityType = getType( vertex, entityTypeConfigurationManager.listEntityTypes( ));
            if ( entityType == null) {
                entityType = UNKNOWN_ENTITY_TYPE;
            }
            // Writes the result back even when it is the sentinel, so later calls on this vertex
            // skip the type search.
            vertex.setProperty( ENTITY_TYPE, entityType);
        }
        return entityType;
    }

    public String getId( Vertex vertex) throws EntityException {
        EntityType entityType = getType( vertex);
        return getId( vertex, entityType);
    }

    public String getId( Vertex vertex, EntityType entityType) {
        assert vertex != null;
        if ( entityType == UNKNOWN_ENTITY_TYPE) {
            // For an unknown type the id is the vertex id, a "|" and the string form of its
            // labels.
            return vertex.getId() + "|" + vertex.getLabels();
        }
        // A known type requires the property named by getFieldIdName to be present; if it is
        // missing, id is null and toString throws NullPointerException.
        Object id = vertex.getProperty( entityType.getFieldIdName());
        return id.toString();
    }

    public String getName( Vertex vertex) throws EntityException {
        return getName( vertex, getType(vertex));
    }

    public String getName( Vertex vertex, EntityType entityType) {
        assert vertex != null;
        if ( entityType == UNKNOWN_ENTITY_TYPE) {
            return vertex.getLabels().toString();
        }
        Object name = vertex.getProperty( entityType.getFieldLabelName());
        // Unlike getId, a missing label property yields a null name rather than an exception.
        return ( name == null)?null:name.toString();
    }

    /**
     * Searches depth first in list order. Each type is tested against all of the vertex's labels,
     * ignoring case, before its children are searched. The first match wins, so a parent whose
     * label matches is returned ahead of its children.
     */
    private EntityType getType( Vertex vertex, Collection<EntityType> types) {
        for (EntityType entityType : types) {
            for (String label : vertex.getLabels()) {
                if ( entityType.getLabelName().equalsIgnoreCase( label)) {
                    return entityType;
                }
            }
            if ( entityType.getChildren() != null && entityType.getChildren().size() > 0) {
                EntityType result = getType( vertex, entityType.getChildren());
                if ( result != null) {
                    return result;
                }
            }
        }
        return null;
    }

}
