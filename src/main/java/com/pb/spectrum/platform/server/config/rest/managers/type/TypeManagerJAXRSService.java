/*
 * Serves two read-only GET endpoints under /type, and each passes its work to the injected
 * TypeService. One returns every known type together with the other types it can be converted to.
 * The other answers whether one named type converts to another. Both turn a
 * TypeManagerServiceException into an HTTP 500 response whose body is the exception message.
 * setTypeService must be called before any request, because both handlers dereference typeService.
 */
package com.pb.spectrum.platform.server.config.rest.managers.type;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.managers.common.TypeManagerServiceException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Manager
@Path("/type")
public class TypeManagerJAXRSService {

    private static final Logger logger = LoggerFactory.getLogger(TypeManagerJAXRSService.class);

    @SuppressWarnings("unused")
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    private TypeService typeService;


    /**
     * List all types, each with the types it can be converted to.
     * @return the list of type descriptors
     */
    @GET
    @Path("/list")
    @Produces(MediaType.APPLICATION_JSON)
    public Response listTypes() {
        try {
            // getList has already filled in each Descriptor's convertsTo set, so this single call
            // returns the whole conversion graph as the response entity.
            return Response.ok(typeService.getList()).build();
        } catch (TypeManagerServiceException e) {
            return Response.serverError().entity(e.getMessage()).build();
        }
    }

    /**
     * Check if conversion is possible from fromType to toType.
     * @return boolean "true" | "false"
     */
    @GET
    @Path("/{fromType}/{toType}")
    public Response canConvert(@PathParam("fromType") String fromType,
                               @PathParam("toType") String toType) {
        try {
            // The boolean from the type manager becomes the 200 response body; only a thrown
            // exception produces a different status.
            return Response.ok(typeService.convertsTo(fromType, toType)).build();
        } catch (TypeManagerServiceException e) {
            return Response.serverError().entity(e.getMessage()).build();
        }
    }
}
