/*
 * Builds a GoGraph by acting as a VertexVisitor: VertexBuilder turns each visited vertex into a
 * node and EdgeBuilder turns each visited edge into a link. Nodes are keyed by id and links by
 * their end ids, keeping the first one seen in order of first visit. The builders and both flags
 * must be set before the walk. The maps are never cleared, so one instance accumulates across
 * walks.
 */
package com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.builders;

import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.VertexVisitor;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.GoEdge;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.GoGraph;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.GoVertex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the diagram graph while a VertexTraverser walks the result vertices: one node per
 * vertex id and one link per pair of ids.
 */
public class GraphBuilder implements VertexVisitor {
    private EdgeBuilder edgeBuilder;
    private VertexBuilder vertexBuilder;
    private boolean transformEnabled;
    private boolean maxReached;
    private final Map<String, GoVertex> vertices = new LinkedHashMap<>();
    private final Map<String, GoEdge> edges = new LinkedHashMap<>();

    public void setEdgeBuilder(EdgeBuilder edgeBuilder) {
        this.edgeBuilder = edgeBuilder;
    }

    public void setVertexBuilder(VertexBuilder vertexBuilder) {
        this.vertexBuilder = vertexBuilder;
    }

    public void setTransformEnabled(boolean transformEnabled) {
        this.transformEnabled = transformEnabled;
    }

    public void setMaxReached(boolean maxReached) {
        this.maxReached = maxReached;
    }

    @Override
    public void visitVertex(Vertex vertex) throws EntityException {
        GoVertex goVertex = vertexBuilder.create(vertex, transformEnabled);
        // Keeps the first node for an id, so two vertices that map to one id yield one node.
        vertices.putIfAbsent(goVertex.getId(), goVertex);
    }

    @Override
    public void visitEdge(Vertex from, Vertex to) throws EntityException {
        GoEdge goEdge = edgeBuilder.create(from, to);
        // The key joins the two ids with a line break, so a repeated a-to-b edge is stored once,
        // while b-to-a is a separate link.
        edges.putIfAbsent(goEdge.getFrom() + "\n" + goEdge.getTo(), goEdge);
    }

    /**
     * Copies the current maps into new lists, so later visits leave an already returned graph
     * unchanged.
     */
    public GoGraph getGraph() {
        GoGraph graph = new GoGraph();
        graph.setVertices(new ArrayList<>(vertices.values()));
        graph.setEdges(new ArrayList<>(edges.values()));
        graph.setMaxReached(maxReached);
        return graph;
    }
}
