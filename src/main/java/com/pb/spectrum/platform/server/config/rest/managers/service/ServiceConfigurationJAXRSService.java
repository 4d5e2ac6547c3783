/*
 * Exposes the service configuration REST operations it inherits under the /serviceoptions path,
 * and marks the class with the Manager annotation.
 */
package com.pb.spectrum.platform.server.config.rest.managers.service;

import com.g1.dcg.manager.Manager;

import javax.ws.rs.Path;

@Path("/serviceoptions")
@Manager
public class ServiceConfigurationJAXRSService extends ServiceConfigurationService {
	
}
