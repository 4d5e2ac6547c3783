// Stand-in for the server's graph store edge direction, seen from a vertex.
package com.pb.spectrum.api.persistence.graph;

public enum Direction {
    INCOMING, OUTGOING
}
