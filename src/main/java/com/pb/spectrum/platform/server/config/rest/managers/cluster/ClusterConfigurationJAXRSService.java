/*
 * Serves two read-only JSON GET endpoints under /cluster. One returns the platform gateway
 * configuration from the platform manager. The other lists the cluster nodes of one node type from
 * the cluster manager. Both managers arrive through setters, and each endpoint only delegates to
 * its manager, so the matching setter must have run before a request reaches that method.
 */
package com.pb.spectrum.platform.server.config.rest.managers.cluster;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.common.NodeType;
import com.pb.spectrum.platform.server.common.api.cluster.ClusterNode;
import com.pb.spectrum.platform.server.config.api.platform.PlatformGatewayConfiguration;
import com.pb.spectrum.platform.server.config.core.cluster.ClusterConfigurationManager;
import com.pb.spectrum.platform.server.config.core.platform.PlatformConfigurationManager;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Manager
@Path("/cluster")
public class ClusterConfigurationJAXRSService {

	/**
	 * Used only by listNodes; getClusterInfo reads from platformConfigurationManager instead.
	 */
	private ClusterConfigurationManager clusterConfigurationManager;
	private PlatformConfigurationManager platformConfigurationManager;
	
	public void setClusterConfigurationManager(ClusterConfigurationManager clusterConfigurationManager) {
		this.clusterConfigurationManager = clusterConfigurationManager;
	}
	
	public void setPlatformConfigurationManager(PlatformConfigurationManager platformConfigurationManager){
		this.platformConfigurationManager = platformConfigurationManager;
	}


    @GET
    @Path("/information")
    @Produces("application/json")
    public PlatformGatewayConfiguration getClusterInfo() {
        return this.platformConfigurationManager.getPlatformGatewayConfiguration();
    }

	@GET
	@Path("/nodes/{nodeType}")
	@Produces("application/json")
	public Collection<ClusterNode> listNodes(@PathParam("nodeType") NodeType nodeType) {
		return this.clusterConfigurationManager.listNodes(nodeType);
	}
}
