// Stand-in for the server's graph store error: thrown where a vertex asked for is not in the graph.
package com.pb.spectrum.api.persistence.graph;

public class GraphPersistenceException extends RuntimeException {
    public GraphPersistenceException(String message) {
        super(message);
    }
}
