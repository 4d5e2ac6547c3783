/*
 * Turns a graph Vertex into a GoVertex view object. The id, type name and properties come from
 * VertexUtil and the vertex itself. When transform mode is on, the name is set to the bare entity
 * name, and types with children are flagged as groups. The vertex is also attached to a parent
 * group: each of its type's parent names is resolved through EntityBrowserProvider, then its
 * incoming and outgoing neighbours are scanned for a vertex of that type. Both collaborators are
 * injected by setters and must be set before create is called.
 */
package com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.builders;

import com.pb.spectrum.api.persistence.graph.Direction;
import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.api.persistence.graph.VertexRef;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityBrowserProvider;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityType;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.VertexUtil;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.GoVertex;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VertexBuilder {
    private static final Logger log = LoggerFactory.getLogger(VertexBuilder.class);
    private VertexUtil vertexUtil;
    private EntityBrowserProvider entityBrowserProvider;

    public void setEntityBrowserProvider(EntityBrowserProvider entityBrowserProvider) {
        this.entityBrowserProvider = entityBrowserProvider;
    }

    public void setVertexUtil(VertexUtil vertexUtil) {
        this.vertexUtil = vertexUtil;
    }

    public GoVertex create(Vertex vertex, boolean isTransformEnabled) throws EntityException {
        EntityType entityType = this.vertexUtil.getType(vertex);
        String name = this.vertexUtil.getName(vertex, entityType);
        GoVertex goVertex = new GoVertex();
        goVertex.setId(this.vertexUtil.getId(vertex, entityType));
        // Without transform, the name is the entity name (empty when null) followed by the string
        // form of the labels; transform mode replaces it with the bare name, which may be null.
        goVertex.setName((name == null ? "" : name) + vertex.getLabels());
        goVertex.setType(entityType.getName());
        goVertex.setProperties(vertex.getProperties());

        if (isTransformEnabled) {
            goVertex.setName(name);
            // Only a non-empty children list marks the vertex as a group; a null or empty list
            // leaves the GoVertex default.
            if ((entityType.getChildren() != null) && (entityType.getChildren().size() > 0)) {
                goVertex.setGroup(true);
            }

            List<String> parents = entityType.getAllParents();
            if ((parents != null) && (parents.size() > 0)) {
                String parentId = getParentId(vertex, parents);
                // If no neighbour matches any parent type, parentId is null and is passed on as
                // is.
                goVertex.setGroup(parentId);
            }
        }
        return goVertex;
    }

    /**
     * Parent names are tried in list order, and the first one with a matching neighbour wins;
     * otherwise it logs at debug level and returns null.
     */
    private String getParentId(Vertex vertex, List<String> parents) throws EntityException {
        for (String parent : parents) {
            EntityType parentEntityType = this.entityBrowserProvider.getEntityType(parent);
            String parentId = getParentId(vertex, parentEntityType);
            if (parentId != null) {
                return parentId;
            }
        }
        log.debug("parent not found for vertex " + vertex.getLabels());

        return null;
    }

    private String getParentId(Vertex vertex, EntityType parentType) throws EntityException {
        assert (vertex != null);
        assert (parentType != null);

        // Incoming neighbours are searched first, and outgoing ones only when no incoming
        // neighbour matches, so an incoming match takes precedence.
        String id = findType(parentType, vertex.getVertices(Direction.INCOMING));
        return id == null ? findType(parentType, vertex.getVertices(Direction.OUTGOING)) : id;
    }

    private String findType(EntityType type, Iterable<VertexRef> vertices) throws EntityException {
        for (VertexRef vertexRef : vertices) {
            // Refs that are not full Vertex instances are skipped, because the type and id lookups
            // need a Vertex.
            if ((vertexRef instanceof Vertex)) {
                EntityType candidateType = this.vertexUtil.getType((Vertex) vertexRef);
                if (candidateType.equals(type)) {
                    // The id is derived using the parent type passed in, which equals the
                    // candidate's type here.
                    return this.vertexUtil.getId((Vertex) vertexRef, type);
                }
            }
        }

        return null;
    }
}
