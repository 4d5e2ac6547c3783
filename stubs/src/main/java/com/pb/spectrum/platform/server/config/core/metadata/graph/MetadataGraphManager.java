// Stand-in for the server's metadata graph: the vertices and directed edges of the metadata graph data file, searched upstream (lineage) and downstream (impact analysis).
package com.pb.spectrum.platform.server.config.core.metadata.graph;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.persistence.graph.GraphPersistenceException;
import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityBrowserProvider;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetadataGraphManager {
    private final EntityBrowserProvider entityBrowserProvider;
    private final Map<String, Vertex> vertices = new LinkedHashMap<>();
    private final List<String[]> edges = new ArrayList<>();

    public MetadataGraphManager(ObjectMapper mapper, File graph, EntityBrowserProvider entityBrowserProvider)
            throws IOException {
        this.entityBrowserProvider = entityBrowserProvider;
        JsonNode root = mapper.readTree(graph);
        for (Vertex vertex : mapper.treeToValue(root.get("vertices"), Vertex[].class)) {
            vertices.put(String.valueOf(vertex.getId()), vertex);
        }
        for (JsonNode edge : root.get("edges")) {
            edges.add(new String[] {edge.get("from").asText(), edge.get("to").asText()});
        }
    }

    /** The vertex with the type's label whose id or unique id property is the given id, or null. */
    public Vertex findVertex(String typeName, String id) throws EntityException {
        EntityType type = entityBrowserProvider.getEntityType(typeName);
        if (type == null) {
            throw new UnknownEntityTypeException("Unknown entity type: " + typeName);
        }
        for (Vertex vertex : vertices.values()) {
            if (vertex.getLabels().stream().anyMatch(type.getLabelName()::equalsIgnoreCase)
                    && (hasId(vertex, type.getFieldIdName(), id) || hasId(vertex, type.getUniqueFieldIdName(), id))) {
                return vertex;
            }
        }
        return null;
    }

    private boolean hasId(Vertex vertex, String field, String id) {
        Object value = field == null ? null : vertex.getProperty(field);
        return value != null && id.equals(value.toString());
    }

    public LIAResult findLineage(String typeName, String id, long maxNodeCount) throws EntityException {
        return search(typeName, id, maxNodeCount, 1);
    }

    public LIAResult findImpactAnalysis(String typeName, String id, long maxNodeCount) throws EntityException {
        return search(typeName, id, maxNodeCount, 0);
    }

    /**
     * Breadth-first search from the entity along the edges, against them (lineage: at = 1) or with
     * them (impact analysis: at = 0). Answers copies of the vertices found, linked by the edges
     * walked, at most maxNodeCount of them.
     */
    private LIAResult search(String typeName, String id, long maxNodeCount, int at) throws EntityException {
        Vertex start = findVertex(typeName, id);
        if (start == null) {
            throw new GraphPersistenceException("Entity for type " + typeName + " and id " + id + " not found");
        }
        Map<String, Vertex> found = new LinkedHashMap<>();
        found.put(String.valueOf(start.getId()), copy(start));
        Deque<String> queue = new ArrayDeque<>(found.keySet());
        boolean maxReached = false;
        while (!queue.isEmpty()) {
            String current = queue.poll();
            for (String[] edge : edges) {
                if (!edge[at].equals(current)) {
                    continue;
                }
                String next = edge[1 - at];
                if (!found.containsKey(next)) {
                    if (found.size() >= maxNodeCount) {
                        maxReached = true;
                        continue;
                    }
                    found.put(next, copy(vertices.get(next)));
                    queue.add(next);
                }
                found.get(edge[0]).link(found.get(edge[1]));
            }
        }
        return new LIAResult(found.get(String.valueOf(start.getId())), maxReached);
    }

    private Vertex copy(Vertex vertex) {
        Vertex copy = new Vertex();
        copy.setId(vertex.getId());
        copy.setLabels(vertex.getLabels());
        copy.setProperties(new LinkedHashMap<>(vertex.getProperties()));
        return copy;
    }
}
