// Stand-in for the server's flow entity type: the kinds of flow that are versioned and exposed.
package com.pb.spectrum.platform.server.config.api.flow;

public enum EntityType {
    Dataflow, ProcessFlow
}
