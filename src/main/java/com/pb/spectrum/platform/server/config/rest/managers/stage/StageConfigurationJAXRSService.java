/*
 * Returns one stage's metadata as JSON from /stages/{stageName}, looking it up through an injected
 * StageConfigurationManager. A found stage gives 200 with the metadata, an unknown name gives an
 * empty 404, and any exception gives a 500 whose body is the exception message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.stage;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.config.core.stage.StageConfigurationManager;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/stages")
@Manager
public class StageConfigurationJAXRSService {
    private static final Logger logger = LoggerFactory.getLogger(StageConfigurationJAXRSService.class);
    private StageConfigurationManager stageConfigurationManager;

    @SuppressWarnings("unused")
    public void setStageConfigurationManager(StageConfigurationManager stageConfigurationManager) {
        this.stageConfigurationManager = stageConfigurationManager;
    }


    @GET
    @Path("/{stageName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getStageDescriptor(@PathParam("stageName") String stageName) {
        try {
            StageMetadata stageMetadata = stageConfigurationManager.getStage(stageName);
            // A null result means the name is unknown, so it maps to 404 rather than to an error.
            if (stageMetadata == null) {
                logger.debug("Unable to find stage descriptor: {}", stageName);
                return Response.status(Response.Status.NOT_FOUND).build();
            }
            else {
                logger.debug("Found stage descriptor: {}", stageMetadata);
                return Response.ok(stageMetadata).build();
            }
        } catch (Exception e) {
            // The exception is not logged here; only its message goes back to the client with
            // status 500.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                    .entity(e.getMessage()).build();
        }
    }
}
