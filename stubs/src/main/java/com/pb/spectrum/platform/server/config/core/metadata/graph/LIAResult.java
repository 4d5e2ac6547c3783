// Stand-in for the server's lineage or impact analysis answer: the start vertex of the subgraph found, and whether the node limit cut it short.
package com.pb.spectrum.platform.server.config.core.metadata.graph;

import com.pb.spectrum.api.persistence.graph.Vertex;

public class LIAResult {
    private final Vertex vertex;
    private final boolean maxReached;

    public LIAResult(Vertex vertex, boolean maxReached) {
        this.vertex = vertex;
        this.maxReached = maxReached;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public boolean isMaxReached() {
        return maxReached;
    }
}
