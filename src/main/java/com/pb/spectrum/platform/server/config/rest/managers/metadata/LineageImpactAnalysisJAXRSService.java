/*
 * Serves lineage and impact-analysis graphs for one metadata entity over REST, along with the list
 * of entity types. getLia asks the metadata graph manager for a lineage root vertex and then an
 * impact-analysis root vertex, each capped by maxNodeCount. When transforms are enabled, the
 * injected traverser visits each root first. A fresh GraphBuilder, driven by a new
 * VertexTraverser, then turns the vertex into a GoGraph. Failures map to HTTP statuses with a
 * plain-text body: unknown entity type or graph persistence errors give 404, denied access gives
 * 403, and anything else gives 500.
 */
package com.pb.spectrum.platform.server.config.rest.managers.metadata;

import static javax.ws.rs.core.MediaType.TEXT_PLAIN;
import static javax.ws.rs.core.Response.status;
import static javax.ws.rs.core.Response.Status.FORBIDDEN;
import static javax.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR;
import static javax.ws.rs.core.Response.Status.NOT_FOUND;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.persistence.graph.GraphPersistenceException;
import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityType;
import com.pb.spectrum.platform.server.config.core.metadata.entity.EntityTypeConfigurationManager;
import com.pb.spectrum.platform.server.config.core.metadata.graph.LIAResult;
import com.pb.spectrum.platform.server.config.core.metadata.graph.MetadataGraphManager;
import com.pb.spectrum.platform.server.config.core.metadata.graph.UnknownEntityTypeException;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.GoGraph;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.builders.EdgeBuilder;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.builders.GraphBuilder;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.builders.VertexBuilder;

import java.util.Collection;
import java.util.Collections;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;

@Manager
@Path("/lia")
public class LineageImpactAnalysisJAXRSService {

    private static final Logger log =
            LoggerFactory.getLogger(LineageImpactAnalysisJAXRSService.class);

    private EntityTypeConfigurationManager entityTypeConfigurationManager;
    private MetadataGraphManager metadataGraphManager;
    /**
     * Visits the same root vertex that createGraph later walks, so its work on the graph is done
     * before the GoGraph is built; it is only used when the transform flag is true.
     */
    private VertexTraverser transformTraverser;
    /**
     * Shared across requests: every GraphBuilder created in createGraph is given this edge builder
     * and the vertex builder below.
     */
    private EdgeBuilder edgeBuilder;
    private VertexBuilder vertexBuilder;

    public void setEntityTypeConfigurationManager(EntityTypeConfigurationManager entityTypeConfigurationManager) {
        this.entityTypeConfigurationManager = entityTypeConfigurationManager;
    }

    public void setMetadataGraphManager(MetadataGraphManager metadataGraphManager) {
        this.metadataGraphManager = metadataGraphManager;
    }

    public void setTransformTraverser(VertexTraverser transformTraverser) {
        this.transformTraverser = transformTraverser;
    }

    public void setEdgeBuilder(EdgeBuilder edgeBuilder) {
        this.edgeBuilder = edgeBuilder;
    }

    public void setVertexBuilder(VertexBuilder vertexBuilder) {
        this.vertexBuilder = vertexBuilder;
    }

    @Path("/entitytypes")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<EntityType> getEntityTypes() {
        // AccessDeniedException is caught ahead of the general Exception, so a denied read becomes
        // 403 instead of 500.
        try {
            return entityTypeConfigurationManager.listEntityTypes( );
        } catch (AccessDeniedException e) {
            log.debug("entitytypes 403", e);
            throw new WebApplicationException(e,
                    status(FORBIDDEN).entity(e.getMessage()).type(TEXT_PLAIN).build());
        } catch (Exception e) {
            log.error("Error entitytypes", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    status(INTERNAL_SERVER_ERROR).entity(e.getLocalizedMessage()).type(TEXT_PLAIN).build());
        }
    }

    @Path("/{entityType}/{entityId}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public LineageImpactAnalysisResult getLia(
           @PathParam("entityType") String entityType,
           @PathParam("entityId")  String entityId,
           @DefaultValue("true") @QueryParam("transform") boolean isTransformEnabled,
           @DefaultValue("10000") @QueryParam("maxNodeCount") long maxNodeCount){
        // Without query parameters, transforms are on and each traversal is capped at 10000 nodes.
        // Lineage is computed before impact analysis, and each is timed separately at debug level.
        // If either step throws, the caller gets only the error status and no partial result.
        try {
            LineageImpactAnalysisResult result = new LineageImpactAnalysisResult();
            long start = System.currentTimeMillis();
            result.setLineage(getLineage(entityType, entityId, isTransformEnabled, maxNodeCount));
            long total = System.currentTimeMillis() - start;
            log.debug("Lineage call took: {}ms", total);

            start = System.currentTimeMillis();
            result.setImpactAnalysis(getImpactAnalysis(entityType, entityId, isTransformEnabled, maxNodeCount));
            total = System.currentTimeMillis() - start;
            log.debug("Impact Analysis call took: {}", total);
            return result;
        } catch (UnknownEntityTypeException|GraphPersistenceException g) {
            log.debug("getGraph 404", g);
            throw new WebApplicationException(g.getLocalizedMessage(),
                    status(NOT_FOUND).entity(g.getLocalizedMessage()).type(TEXT_PLAIN).build());
        } catch (AccessDeniedException e) {
            log.debug("getGraph 403", e);
            throw new WebApplicationException(e,
                    status(FORBIDDEN).entity(e.getMessage()).type(TEXT_PLAIN).build());
        } catch (Exception e) {
            log.error("Error getGraph", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    status(INTERNAL_SERVER_ERROR).entity(e.getLocalizedMessage()).type(TEXT_PLAIN).build());
        }
    }

    private GoGraph getImpactAnalysis(String entityType, String entityId, boolean isTransformEnabled, long maxNodeCount)
            throws EntityException {
        // Same steps as getLineage, except that the root vertex comes from findImpactAnalysis.
        LIAResult liaResult = metadataGraphManager.findImpactAnalysis(entityType, entityId, maxNodeCount);
        Vertex iaVertex = liaResult.getVertex();
        applyTransforms(iaVertex, isTransformEnabled);
        return createGraph(iaVertex, liaResult.isMaxReached(), isTransformEnabled);
    }

    private GoGraph getLineage(String entityType, String entityId, boolean isTransformEnabled, long maxNodeCount)
            throws EntityException {
        // isMaxReached is passed on to the graph builder, so the returned graph can show that the
        // node cap cut the traversal short.
        LIAResult liaResult =   metadataGraphManager.findLineage(entityType, entityId, maxNodeCount);
        Vertex lineageVertex = liaResult.getVertex();
        applyTransforms(lineageVertex, isTransformEnabled);

        return createGraph(lineageVertex, liaResult.isMaxReached(), isTransformEnabled);
    }

    private void applyTransforms(Vertex vertex, boolean isTransformEnabled) throws EntityException{
        // When transforms are disabled, the vertex is left to the graph builder as fetched and
        // nothing is logged.
        if(isTransformEnabled){
           transformTraverser.visit(vertex);
           log.debug("transforms complete on vertex "+vertex.getLabels());
        }
    }

    private GoGraph createGraph(Vertex vertex, boolean isMaxReached, boolean isTransformEnabled) throws EntityException {
        // A new builder is made on each call because the graph is read back from it after
        // traversal. Sharing one would mix the lineage and impact graphs. Its setters must run
        // before visit, and getGraph must run after it.
        GraphBuilder graphBuilder = new GraphBuilder();
        graphBuilder.setEdgeBuilder(edgeBuilder);
        graphBuilder.setVertexBuilder(vertexBuilder);
        graphBuilder.setTransformEnabled(isTransformEnabled);
        graphBuilder.setMaxReached(isMaxReached);

        VertexTraverser graphCreator = new VertexTraverser();
        // The graph builder is the only visitor, so this traversal does nothing but build the
        // graph.
        graphCreator.setVisitors(Collections.singletonList(graphBuilder));
        graphCreator.visit(vertex);

        return graphBuilder.getGraph();
    }
}
