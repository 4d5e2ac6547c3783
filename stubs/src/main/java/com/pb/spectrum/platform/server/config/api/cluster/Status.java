// Stand-in for the server's resource status values.
package com.pb.spectrum.platform.server.config.api.cluster;

public enum Status {
    Available, Unavailable
}
