/*
 * Exposes a read-only JSON endpoint that finds a vertex in the metadata graph by entity type and
 * id and returns that vertex's property map. The graph manager is injected through the setter,
 * which must run before any request. Any exception during the lookup is logged and becomes a 500
 * response.
 */
package com.pb.spectrum.platform.server.config.rest.managers.metadata.properties;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.platform.server.config.core.metadata.graph.MetadataGraphManager;

import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/propertybrowser")
@Manager
public class PropertiesBrowserJAXRSService {

	private static final Logger log = LoggerFactory.getLogger(PropertiesBrowserJAXRSService.class);
	private MetadataGraphManager metadataGraphManager;
	
	public PropertiesBrowserJAXRSService() {
		
	}
	
	public void setMetadataGraphManager(MetadataGraphManager metadataGraphManager) {
		this.metadataGraphManager = metadataGraphManager;
	}
	
	@Path("/{entityType}/{entityId}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
	public Map<String,Object> getProperties(@PathParam("entityType") String entityType, @PathParam("entityId") String entityId) {
		try {
			// If the lookup yields null, the next line throws, and the catch block turns that into
			// the same 500 response.
			Vertex v = metadataGraphManager.findVertex(entityType, entityId);
			return v.getProperties();
		} catch (Exception e) {
			log.error("Error to get entity properties :", e);
			// The exception's localized message serves as both the exception message and the
			// plain-text response body.
			throw new WebApplicationException(e.getLocalizedMessage(), Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getLocalizedMessage()).type("text/plain").build());
		}
	}
}
