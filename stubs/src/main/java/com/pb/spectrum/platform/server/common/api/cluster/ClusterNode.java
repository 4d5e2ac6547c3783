// Stand-in for the server's cluster node: a node's kind and address.
package com.pb.spectrum.platform.server.common.api.cluster;

import com.pb.spectrum.common.NodeType;

public class ClusterNode {
    private NodeType nodeType;
    private String host;
    private int port;

    public ClusterNode() {
    }

    public ClusterNode(NodeType nodeType, String host, int port) {
        this.nodeType = nodeType;
        this.host = host;
        this.port = port;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(NodeType nodeType) {
        this.nodeType = nodeType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
