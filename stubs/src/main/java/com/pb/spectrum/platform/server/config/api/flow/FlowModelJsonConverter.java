// Stand-in for the server's flow model converter: turns a flow's JSON model into its definition.
package com.pb.spectrum.platform.server.config.api.flow;

public interface FlowModelJsonConverter<M, V> {
    V convert(M model);
}
