// Stand-in for the server's cluster node kinds.
package com.pb.spectrum.common;

public enum NodeType {
    Runtime
}
