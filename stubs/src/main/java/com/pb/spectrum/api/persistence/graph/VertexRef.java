// Stand-in for the server's graph store reference to a vertex: a vertex handed out by the graph, possibly not loaded.
package com.pb.spectrum.api.persistence.graph;

public interface VertexRef {
}
