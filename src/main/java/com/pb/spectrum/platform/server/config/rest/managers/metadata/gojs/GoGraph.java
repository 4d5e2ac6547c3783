package com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs;

import java.util.ArrayList;
import java.util.List;

/**
 * A diagram graph for the web client: its nodes, its links, and whether the search that found them
 * stopped at the node limit.
 */
public class GoGraph {

    private List<GoVertex> vertices = new ArrayList<>();
    private List<GoEdge> edges = new ArrayList<>();
    private boolean maxReached;

    public List<GoVertex> getVertices() {
        return vertices;
    }

    public void setVertices(List<GoVertex> vertices) {
        this.vertices = vertices;
    }

    public List<GoEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<GoEdge> edges) {
        this.edges = edges;
    }

    public boolean isMaxReached() {
        return maxReached;
    }

    public void setMaxReached(boolean maxReached) {
        this.maxReached = maxReached;
    }
}
