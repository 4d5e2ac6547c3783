// Stand-in for the server's cluster registry: this one server is the only runtime node.
package com.pb.spectrum.platform.server.config.core.cluster;

import com.pb.spectrum.common.NodeType;
import com.pb.spectrum.platform.server.common.api.cluster.ClusterNode;
import com.pb.spectrum.platform.server.config.core.platform.PlatformConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterConfigurationManager {
    private final PlatformConfigurationManager platformConfigurationManager;

    public ClusterConfigurationManager(PlatformConfigurationManager platformConfigurationManager) {
        this.platformConfigurationManager = platformConfigurationManager;
    }

    public Collection<ClusterNode> listNodes(NodeType nodeType) {
        List<ClusterNode> nodes = new ArrayList<>();
        if (nodeType == NodeType.Runtime) {
            nodes.add(new ClusterNode(nodeType, platformConfigurationManager.getRuntimeHostname(),
                    platformConfigurationManager.getRuntimePort()));
        }
        return nodes;
    }
}
