/*
 * Serves the system-wide sort configuration under /sorting/configuration: GET returns it, GET on
 * /bounds returns its bounds, and PUT replaces it. All three delegate to an injected
 * SortConfigurationManager. Error handling differs per endpoint: the plain GET catches nothing,
 * the bounds GET turns any exception into a 500 carrying the message, and the PUT maps only
 * SortException to an empty 500.
 */
package com.pb.spectrum.platform.server.config.rest.managers.sorting;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.stage.sort.SortException;
import com.pb.spectrum.platform.server.config.api.sort.SortConfiguration;
import com.pb.spectrum.platform.server.config.core.sort.SortConfigurationManager;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/sorting")
@Manager
public class SortConfigurationJAXRSService {
    private static final Logger logger = LoggerFactory.getLogger(SortConfigurationJAXRSService.class);
    private SortConfigurationManager sortConfigurationManager;

    @SuppressWarnings("unused")
    public void setSortConfigurationManager(SortConfigurationManager sortConfigurationManager) {
        this.sortConfigurationManager = sortConfigurationManager;
    }

    @GET
    @Path("/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    public SortConfiguration getSortConfiguration() {
        // No try/catch here, so a failure in the manager reaches the container as is.
        SortConfiguration configuration = sortConfigurationManager.getSystemSortConfiguration();
        return configuration;
    }

    /**
     * Returns the bounds of the system sort configuration.
     * @see SortConfigurationManager#getSystemSortConfigurationBounds()
     */
    @GET
    @Path("/configuration/bounds")
    @Produces(MediaType.APPLICATION_JSON)
    public Response sortConfigBounds() {
        try {
            // Whatever object the manager returns becomes the response entity and is serialised to
            // JSON.
            return Response.ok(sortConfigurationManager.getSystemSortConfigurationBounds())
                    .build();
        }
        catch (Exception e) {
            logger.error("Error getting sort configuration bounds", e);
            // The exception is logged first, then its message becomes the 500 body, so the client
            // sees the cause text.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(e.getMessage())
                    .build();
        }
    }

    @PUT
    @Path("/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateSortConfiguration(SortConfiguration sortConfiguration) {
        try {
            // Only SortException is caught, so other runtime exceptions propagate; on success the
            // reply is 200 with no body.
            sortConfigurationManager.setSystemSortConfiguration(sortConfiguration);
            return Response.ok().build();
        } catch (SortException e) {
            logger.error("Exception while persisting sort configuration", e);
            // The response carries no entity, so the cause shows only in the server log.
            return Response.serverError().build();
        }
    }
}
