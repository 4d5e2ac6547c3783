/*
 * Does a breadth-first walk from a root vertex, following neighbours in every Direction. Each
 * visitor is told of each vertex when it is dequeued and of each outgoing edge when it is scanned.
 * Visitors must be set before visit is called.
 */
package com.pb.spectrum.platform.server.config.rest.managers.metadata;

import com.pb.spectrum.api.persistence.graph.Direction;
import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.api.persistence.graph.VertexRef;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Walks the graph reachable from a vertex over edges in both directions and hands each vertex, and
 * each edge by its outgoing end, to every visitor. Only refs that are full Vertex instances are
 * followed.
 */
public class VertexTraverser {

    private List<VertexVisitor> visitors;

    public void setVisitors(List<VertexVisitor> visitors) {
        this.visitors = visitors;
    }

    public void visit(Vertex root) throws EntityException {
        // Identity-based, so distinct objects that compare equal are each visited, and a cycle
        // ends the walk because each object is queued at most once.
        Set<Vertex> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Deque<Vertex> queue = new ArrayDeque<>();
        seen.add(root);
        queue.add(root);
        while (!queue.isEmpty()) {
            Vertex vertex = queue.poll();
            for (VertexVisitor visitor : visitors) {
                visitor.visitVertex(vertex);
            }
            for (Direction direction : Direction.values()) {
                for (VertexRef ref : vertex.getVertices(direction)) {
                    if (!(ref instanceof Vertex)) {
                        continue;
                    }
                    Vertex next = (Vertex) ref;
                    // An edge is reported from its source's outgoing list only, and not again when
                    // its target's incoming list is scanned.
                    if (direction == Direction.OUTGOING) {
                        for (VertexVisitor visitor : visitors) {
                            visitor.visitEdge(vertex, next);
                        }
                    }
                    if (seen.add(next)) {
                        queue.add(next);
                    }
                }
            }
        }
    }
}
