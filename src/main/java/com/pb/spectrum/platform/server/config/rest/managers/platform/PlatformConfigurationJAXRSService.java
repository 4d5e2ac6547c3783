/*
 * Provides read-only REST endpoints that pass values from the platform configuration manager
 * straight into 200 responses: the gateway configuration as JSON, the runtime host name and port,
 * and the version groups. The manager, injected through the setter, holds all state. Nothing is
 * cached or transformed here.
 */
package com.pb.spectrum.platform.server.config.rest.managers.platform;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.api.platform.PlatformGatewayConfiguration;
import com.pb.spectrum.platform.server.config.api.platform.VersionGroup;
import com.pb.spectrum.platform.server.config.core.platform.PlatformConfigurationManager;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/platform")
@Manager
public class PlatformConfigurationJAXRSService {
	
	private PlatformConfigurationManager platformConfigurationManager;
	
	public PlatformConfigurationJAXRSService() {
		
	}
	
	public void setPlatformConfigurationManager(PlatformConfigurationManager platformConfigurationManager) {
		this.platformConfigurationManager = platformConfigurationManager;
	}
	
	/**
	 * The path "/" maps this method to the base /platform path itself.
	 */
	@GET
	@Path("/")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getPlatformGatewayConfiguration() {		
		PlatformGatewayConfiguration configuration = platformConfigurationManager.getPlatformGatewayConfiguration();
	
		return Response.ok(configuration).build();
	}
	
	@GET
	@Path("/runtimeHost")
	public Response getRuntimeHostname(){
		String runtimeHostname = platformConfigurationManager.getRuntimeHostname();
		return Response.ok(runtimeHostname).build();
	}

	@GET
	@Path("/runtimePort")
	public Response getRuntimePort(){
		int port = platformConfigurationManager.getRuntimePort();
		// The int is boxed to an Integer to become the response entity.
		return Response.ok(port).build();
	}
	
	@GET
	@Path("/versionGroups")
	public Response getVersionGroups() {
		List<VersionGroup> versionGroups = platformConfigurationManager.getVersionGroups();
		return Response.ok(versionGroups).build();
	}

}
