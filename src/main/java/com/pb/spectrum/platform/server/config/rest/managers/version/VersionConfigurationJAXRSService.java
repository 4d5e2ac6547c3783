/*
 * Exposes REST endpoints under /versions to commit a flow version and to delete versions. Deletion
 * works either on a single version by id or on every history entry of a named flow of a given
 * entity type. A commit converts the request's version payload into a Version through
 * flowModelJsonConverter. It then passes that Version, with the commit name and comment, to
 * VersionConfigurationManager and returns the resulting id. Both delete handlers answer
 * NoCurrentVersionConfigurationException with 404 and VersionConfigurationException with 500
 * carrying the message. Both setters must be called before requests arrive.
 */
package com.pb.spectrum.platform.server.config.rest.managers.version;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.flow.FlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.core.versioning.NoCurrentVersionConfigurationException;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationException;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationManager;
import com.pb.spectrum.platform.server.config.core.versioning.VersionHistory;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes an API for working with Versions.
 */
@Manager
@Path("/versions")
public class VersionConfigurationJAXRSService {

    private static final Logger logger = LoggerFactory.getLogger(VersionConfigurationJAXRSService.class);

    @SuppressWarnings("unused")
    public void setVersionConfigurationManager(VersionConfigurationManager versionConfigurationManager) {
        this.versionConfigurationManager = versionConfigurationManager;
    }

    @SuppressWarnings("unused")
    public void setFlowModelJsonConverter(FlowModelJsonConverter<FlowModel, Version> flowModelJsonConverter) {
        this.flowModelJsonConverter = flowModelJsonConverter;
    }

    private VersionConfigurationManager versionConfigurationManager;

    private FlowModelJsonConverter<FlowModel, Version> flowModelJsonConverter;

    /**
     * POST a new Version.
     *
     * @param versionDTO Contains a complete version and commit details.
     *
     * @return The commit ID of the version.
     */
    @POST
    @Path("/")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response commitFlow(VersionCommit versionDTO) {
        Response response;
        try {
            // Only VersionConfigurationException is caught below, so any other exception thrown by
            // the conversion or the commit propagates out of this method.
            final Version version = flowModelJsonConverter.convert(versionDTO.getVersion());
            String versionId = this.versionConfigurationManager.commit(version, versionDTO.getName(), versionDTO.getComment());
            // The id returned by the manager is sent back as the 200 response body.
            response = Response.ok(versionId).build();
        } catch (VersionConfigurationException e) {
            response = Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        }
        return response;
    }

    /**
     * This path has two segments and removeVersion's path has one, so a request URL matches only
     * one of the two DELETE handlers.
     */
    @DELETE
    @Path("/{flowType}/{flowName}")
    public Response removeVersionHistory(@PathParam("flowType") EntityType entityType,
                                         @PathParam("flowName") String flowName) {
        Response response;
        try {
            List<VersionHistory> versionHistories = versionConfigurationManager.getVersionHistory(flowName, entityType);
            // Versions are removed one at a time, and a failure stops the loop without undoing
            // earlier removals. For example, with three versions and a failure on the second, the
            // first stays removed, the third stays in place, and the error status is returned.
            for (VersionHistory vh : versionHistories) {
                versionConfigurationManager.removeVersion(vh.getVersionId());
            }
            // An empty history list still produces 200, even though nothing was removed.
            response = Response.ok().build();
        } catch (NoCurrentVersionConfigurationException e) {
            // The not-found case returns 404 with no body.
            response = Response.status(Response.Status.NOT_FOUND).build();
        } catch (VersionConfigurationException e) {
            response = Response.serverError().entity(e.getMessage()).build();
        }

        return response;
    }

    @DELETE
    @Path("/{versionId}")
    public Response removeVersion(@PathParam("versionId") String versionId) {
        Response response;
        try {
            // A single version is removed by its id, and outcomes map to statuses the same way as
            // in the whole-history delete.
            versionConfigurationManager.removeVersion(versionId);
            response = Response.ok().build();
        } catch (NoCurrentVersionConfigurationException ncvce) {
            response = Response.status(Response.Status.NOT_FOUND).build();
        } catch (VersionConfigurationException vce) {
            response = Response.serverError().entity(vce.getMessage()).build();
        }
        return response;

    }
}
