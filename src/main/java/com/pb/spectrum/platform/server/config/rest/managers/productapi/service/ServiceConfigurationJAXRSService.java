/*
 * Publishes the inherited service configuration endpoints under /serviceoptions as part of the
 * product API, adding no members of its own.
 */
package com.pb.spectrum.platform.server.config.rest.managers.productapi.service;

import com.g1.dcg.manager.ProductAPI;
import com.pb.spectrum.platform.server.config.rest.managers.service.ServiceConfigurationService;

import javax.ws.rs.Path;

@Path("/serviceoptions")
@ProductAPI
public class ServiceConfigurationJAXRSService extends ServiceConfigurationService {

}
