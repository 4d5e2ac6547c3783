/*
 * Serves GET /applications as JSON by returning the set of application descriptors from the
 * injected ApplicationConfigurationProvider, and logs any failure before wrapping it in a
 * WebApplicationException.
 */
package com.pb.spectrum.platform.server.config.rest.managers.application;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.api.application.ApplicationConfigurationProvider;
import com.pb.spectrum.platform.server.config.api.application.ApplicationDescriptor;

import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/applications")
@Manager
public class ApplicationConfigurationJAXRSService
{
    private static final Logger log = LoggerFactory.getLogger(ApplicationConfigurationJAXRSService.class);
    private ApplicationConfigurationProvider applicationConfigurationProvider;


    /**
     * The provider arrives by setter and must be set before list() is called, since list() uses it
     * without a check.
     */
    public void setApplicationConfigurationProvider(ApplicationConfigurationProvider applicationConfigurationProvider)
    {
        this.applicationConfigurationProvider = applicationConfigurationProvider;
    }

    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_JSON)
    public Set<ApplicationDescriptor> list()
    {
        try
        {
            return applicationConfigurationProvider.list();

        } catch (Exception e)
        {
            // A WebApplicationException built from a cause alone maps to HTTP 500, so the client
            // sees a server error while the full cause stays in this log entry.
            log.error("Error list applications", e);
            throw new WebApplicationException(e);
        }
    }

}
