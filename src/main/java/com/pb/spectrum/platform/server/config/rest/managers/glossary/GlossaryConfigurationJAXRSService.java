/*
 * Exposes glossary configuration over REST under "/glossary": entity create, import, update,
 * publish, delete and listing; entity locks; templates; attribute and semantic types; and tags.
 * Each endpoint makes a single call to one of two injected managers and returns its result, or a
 * bare 200 for void operations. Most endpoints catch any exception and rethrow it as a
 * WebApplicationException whose status GlossaryUtils.getHttpStatusCode derives from the exception
 * and whose plain-text body is the exception message. The history, type-listing and tag endpoints
 * let exceptions escape unmapped. Semantic-type deletion instead returns a JSON message map with a
 * status chosen from the exception's error code.
 */
package com.pb.spectrum.platform.server.config.rest.managers.glossary;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.glossary.AttributeSemanticTypeDefinition;
import com.pb.spectrum.platform.server.config.glossary.AttributeTypeDefinition;
import com.pb.spectrum.platform.server.config.glossary.EntityDefinition;
import com.pb.spectrum.platform.server.config.glossary.GlossaryEntityDefinitionHistory;
import com.pb.spectrum.platform.server.config.glossary.GlossaryEntityImport;
import com.pb.spectrum.platform.server.config.glossary.GlossaryUtils;
import com.pb.spectrum.platform.server.config.glossary.TagDefinition;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryConfigurationException;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryConfigurationManager;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryTemplateManager;
import com.pb.spectrum.platform.server.config.glossary.workflow.common.WorkflowConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;

/**
 * Root resource. Several methods share path shapes, so JAX-RS matching precedence matters here:
 * templates that begin with literal segments such as "setlock", "templates", "types" or "history"
 * outrank the all-variable templates with the same number of segments.
 */
@Path("/glossary")
@Manager
public class GlossaryConfigurationJAXRSService {

    private static final Logger log = LoggerFactory.getLogger(GlossaryConfigurationJAXRSService.class);

    /**
     * Both managers are injected through the setters at the bottom of the class. They stay null
     * until then, so any request served before injection fails inside the manager call.
     */
    private GlossaryConfigurationManager glossaryConfigurationManager;
    private GlossaryTemplateManager glossaryTemplateManager;

    /**
     * POST to the base path creates the entity, and the manager's returned definition is echoed
     * back as JSON.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public EntityDefinition createGlossaryEntity(EntityDefinition proposedEntity) {
        try {
            return glossaryConfigurationManager.createGlossaryEntity(proposedEntity);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            // This is the shared error mapping. Only the message is logged, with no stack trace.
            // The original exception is kept as the cause, the status comes from
            // GlossaryUtils.getHttpStatusCode(e), and the message becomes a text/plain body.
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Success returns an empty 200. Only the manager's outcome decides whether the import is
     * accepted.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/import")
    public Response importGlossaryEntity(GlossaryEntityImport glossaryEntityImport) {
        try {
            glossaryConfigurationManager.importGlossaryEntity(glossaryEntityImport);
            return Response.ok().build();
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public EntityDefinition updateGlossaryEntity(EntityDefinition entityDefinition) {
        try {
            return glossaryConfigurationManager.updateGlossaryEntity(entityDefinition);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * The three-segment literal "setlock" path outranks the all-template PUT used for publishing.
     * JAX-RS converts isLocked with Boolean.valueOf, so any text other than "true" (in any case),
     * for example "yes", becomes false.
     */
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/setlock/{entityKey}/{entityName}/{isLocked}")
    public EntityDefinition updateGlossaryEntityLock(@PathParam("entityKey") String entityKey, @PathParam("entityName") String entityName, @PathParam("isLocked") boolean isLocked) {
        try {
            return glossaryConfigurationManager.updateGlossaryEntityLock(entityKey, entityName, isLocked);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("/isLocked/{entityKey}/{entityName}")
    public boolean isGlossaryEntityLockedByOtherSteward(@PathParam("entityKey") String entityKey, @PathParam("entityName") String entityName) {
        try {
            return glossaryConfigurationManager.isGlossaryEntityLockedByOtherSteward(entityKey, entityName);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * The success response is built after the try block. It is reached only if the release call
     * throws nothing.
     */
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/releaselock/{entityKey}/{entityName}")
    public Response releaseGlossaryEntityLock(@PathParam("entityKey") String entityKey, @PathParam("entityName") String entityName) {
        try {
            glossaryConfigurationManager.releaseGlossaryEntityLock(entityKey, entityName);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }

        return Response.ok().build();
    }


    /**
     * The request body is read as the raw version-comment text. The entityAction and
     * actionByLevelNumber path segments must convert to the enum and to an int, and a segment that
     * fails conversion (for example "abc" for the level) yields 404 before this method runs.
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/{entityKey}/{entityName}/{entityAction}/{actionByLevelNumber}")
    public EntityDefinition publishGlossaryEntity(@PathParam("entityKey") String entityKey, @PathParam("entityName") String entityName, @PathParam("entityAction") WorkflowConstants.WorkflowEntityAction entityAction, @PathParam("actionByLevelNumber") int actionByLevelNumber, String versionComments) {
        try {
            return glossaryConfigurationManager.publishGlossaryEntity(entityKey, entityName, entityAction, actionByLevelNumber, versionComments);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Any two-segment GET without a literal-first match lands here. "/templates/tags",
     * "/types/semantic", "/history/x" and "/entities/x" are matched to their own methods first.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{entityKey}/{entityName}")
    public EntityDefinition getGlossaryEntity(@PathParam("entityKey") String entityKey, @PathParam("entityName") String entityName) {
        try {
            return glossaryConfigurationManager.getGlossaryEntity(entityKey, entityName);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Returns the set of actions the manager offers for draft entities.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/draftactions")
    public Set<String> getNextActionsForDraft() {
        try {
            return glossaryConfigurationManager.getNextActionsForDraft();
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Uses the same four-segment path as publishing, but the DELETE verb selects this method. The
     * action and level are passed through so the manager can apply them to the deletion.
     */
    @DELETE
    @Path("/{entityKey}/{entityName}/{entityAction}/{actionByLevelNumber}")
    public Response deleteGlossaryEntity(@PathParam("entityKey") String entityKey, @PathParam("entityName") String entityName, @PathParam("entityAction") WorkflowConstants.WorkflowEntityAction entityAction, @PathParam("actionByLevelNumber") int actionByLevelNumber) {
        try {
            glossaryConfigurationManager.deleteGlossaryEntity(entityKey, entityName, entityAction, actionByLevelNumber);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
        return Response.ok().build();
    }

    /**
     * GET on the bare "/glossary" path returns every entity the manager lists.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<EntityDefinition> listGlossaryEntities()  {
        try {
            return glossaryConfigurationManager.listGlossaryEntities();
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/published")
    public List<EntityDefinition> listPublishedGlossaryEntities()  {
        try {
            return glossaryConfigurationManager.listPublishedGlossaryEntities();
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * No try block here, so manager exceptions reach the JAX-RS runtime's default handling instead
     * of the GlossaryUtils status mapping.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/history/{entityName}")
    public List<GlossaryEntityDefinitionHistory> getGlossaryEntityHistory(@PathParam("entityName") String entityName) {
        return glossaryConfigurationManager.getGlossaryEntityHistory(entityName);
    }


    /**
     * Template tags come from the template manager, not the configuration manager.
     */
    @GET
    @Path("/templates/tags")
    @Produces(MediaType.APPLICATION_JSON)
    public List<String> listTemplateTags()  {
        try {
            return glossaryTemplateManager.listTemplateTags();
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("/templates/entities/{tagName}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<EntityDefinition> listTemplateEntitiesForTag(@PathParam("tagName") String tagName)  {
        try {
            return glossaryTemplateManager.listTemplateEntitiesForTag(tagName);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * The body is a JSON list of tag names. The overwriteIfExists path flag is forwarded
     * unchanged, and a successful run returns an empty 200.
     */
    @POST
    @Path("/templates/{overwriteIfExists}")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createTemplateEntitiesForTags(List<String> tagNames, @PathParam("overwriteIfExists") boolean overwriteIfExists)  {
        try {
            glossaryTemplateManager.createEntitiesFromTemplates(tagNames, overwriteIfExists);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }

        return Response.ok().build();
    }


    /**
     * Unwrapped like the history endpoint: failures are not mapped to a GlossaryUtils status.
     */
    @GET
    @Path("/types")
    @Produces(MediaType.APPLICATION_JSON)
    public List<AttributeTypeDefinition> listGlossaryAttributeTypes() {
        return glossaryConfigurationManager.listGlossaryAttributeTypes();
    }

    @GET
    @Path("/types/semantic")
    @Produces(MediaType.APPLICATION_JSON)
    public List<AttributeSemanticTypeDefinition> listGlossarySemanticTypes() {
        return glossaryConfigurationManager.listGlossarySemanticTypes();
    }

    /**
     * Success returns an empty 200 rather than the created definition.
     */
    @POST
    @Path("/types/semantic")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response addGlossarySemanticType(AttributeSemanticTypeDefinition proposedSemanticType) {
        try {
            glossaryConfigurationManager.createGlossarySemanticType(proposedSemanticType);
            return Response.ok().build();
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("/types/semantic/{semanticTypeName}")
    @Produces(MediaType.APPLICATION_JSON)
    public AttributeSemanticTypeDefinition getGlossarySemanticType(@PathParam("semanticTypeName") String semanticTypeName)  {
        try {
            return glossaryConfigurationManager.getGlossarySemanticType(semanticTypeName);
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * The type to update is named by the path segment. The replacement definition comes from the
     * JSON body, and both are handed to the manager.
     */
    @PUT
    @Path("/types/semantic/{semanticTypeName}")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateGlossarySemanticType(@PathParam("semanticTypeName") String semanticTypeName, AttributeSemanticTypeDefinition updateSemanticType)  {
        try {
            glossaryConfigurationManager.updateGlossarySemanticType(semanticTypeName, updateSemanticType);
            return Response.ok().build();
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Error handling here differs from the rest of the class. Configuration errors are returned as
     * a response instead of thrown, access denial is thrown as 401, and any other exception
     * propagates unmapped.
     */
    @DELETE
    @Path("/types/semantic/{semanticTypeName}")
    public Response deleteGlossarySemanticType(@PathParam("semanticTypeName") String semanticTypeName)  {
        try {
            glossaryConfigurationManager.deleteGlossarySemanticType(semanticTypeName);
            return Response.ok().build();
        }
        catch (GlossaryConfigurationException e) {

            log.error(e.getMessage());
            Map<String, String> errorResponse = new HashMap<>();
            // Falls back to 500 for any error code not checked below.
            Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
            
            if(e.getErrorCode() == GlossaryConfigurationException.ErrorCode.NOT_FOUND) {
                status = Response.Status.NOT_FOUND;
            }
            else if(e.getErrorCode() == GlossaryConfigurationException.ErrorCode.IN_USE) {
                // IN_USE maps to 412 Precondition Failed, meaning the semantic type cannot be
                // deleted while it is referenced.
                status = Response.Status.PRECONDITION_FAILED;
            }
            else if(e.getErrorCode() == GlossaryConfigurationException.ErrorCode.IS_READONLY) {
                status = Response.Status.FORBIDDEN;
            }
            
            // The body is a single-entry map under "message", not plain text like the other
            // endpoints. Clients of this endpoint must read that key.
            errorResponse.put("message", e.getMessage());
            return Response.status(status).entity(errorResponse).build();
        }
        catch (AccessDeniedException e) {
            // Spring Security's AccessDeniedException becomes 401 with no body.
            throw new WebApplicationException(e, Response.Status.UNAUTHORIZED);
        }
    }

    @GET
    @Path("/tags")
    @Produces(MediaType.APPLICATION_JSON)
    public List<TagDefinition> listGlossaryTags() {
        return glossaryConfigurationManager.listGlossaryTags();
    }

    /**
     * The "tag" path segment is bound to tagReference and passed to the manager unchanged.
     */
    @GET
    @Path("/entities/{tag}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<EntityDefinition> listGlossaryEntitiesForTag(@PathParam("tag") String tagReference) {
        return glossaryConfigurationManager.listGlossaryEntitiesForTag(tagReference);
    }

    
    public void setGlossaryConfigurationManager(GlossaryConfigurationManager glossaryConfigurationManager) {
        this.glossaryConfigurationManager = glossaryConfigurationManager;
    }


    public void setGlossaryTemplateManager(GlossaryTemplateManager glossaryTemplateManager) {
        this.glossaryTemplateManager = glossaryTemplateManager;
    }

}
