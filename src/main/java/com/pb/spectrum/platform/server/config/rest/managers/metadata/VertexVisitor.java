package com.pb.spectrum.platform.server.config.rest.managers.metadata;

import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;

/**
 * Called by VertexTraverser once for each vertex and once for each edge it reaches.
 */
public interface VertexVisitor {

    void visitVertex(Vertex vertex) throws EntityException;

    void visitEdge(Vertex from, Vertex to) throws EntityException;
}
