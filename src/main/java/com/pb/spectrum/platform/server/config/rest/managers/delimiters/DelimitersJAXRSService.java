/*
 * Exposes separator lists, keyed by a delimiter type taken from the path, as a JSON resource under
 * /delimiters, delegating every read and change to the DataServerConfigurationManager set through
 * setSeparatorManager. Reads wrap any failure in WebApplicationException, which becomes a 500,
 * whereas add and delete catch failures themselves and answer 406 with the exception message as
 * the body.
 */
package com.pb.spectrum.platform.server.config.rest.managers.delimiters;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.core.dataserver.DataServerConfigurationManager;
import com.pb.spectrum.productsdk.api.separator.Separator;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/delimiters")
@Manager
public class DelimitersJAXRSService {

	private static final Logger log = LoggerFactory.getLogger(DelimitersJAXRSService.class);

	/**
	 * Must be set before the first request; every handler calls it without a null check.
	 */
	private DataServerConfigurationManager dscManager;

	public void setSeparatorManager(DataServerConfigurationManager dscManager) {
		this.dscManager = dscManager;
	}

	public void start() {
	}

	@GET
	@Path("/{type}")
	@Produces({ "application/json" })
	public List<Separator> getSeparators(@PathParam("type") String delimiterType) {
		try {
			return dscManager.getSeparatorList(delimiterType);
		} catch (Exception e) {
			throw new WebApplicationException(e);
		}
	}

	@GET
	@Path("/{type}/{name}")
	@Produces({ "application/json" })
	public Separator getSeparator(@PathParam("type") String delimiterType, @PathParam("name") String delimiterName) {
		try {
			return dscManager.getSeparator(delimiterType, delimiterName);
		} catch (Exception e) {
			throw new WebApplicationException(e);
		}
	}

	@POST
	@Path("/{type}")
	@Consumes({ "application/json" })
	public Response addSeparator(@PathParam("type") String delimiterType, Separator separator) {
		// The separator comes from the JSON request body; any exception from the manager, not only
		// a rejected separator, is reported as 406 rather than 500.
		try {
			dscManager.addSeparator(delimiterType, separator);				
			return Response.ok().build();
		} catch (Exception e) {
			// When the exception has no message the body reads "Error adding separator: null",
			// because string concatenation renders null that way.
			return Response
		            .status(Response.Status.NOT_ACCEPTABLE)
		            .entity("Error adding separator: " + e.getMessage())
		            .build();
		}
	}

	@DELETE
	@Path("/{type}/{name}")
	public Response deleteSeparator(@PathParam("type") String delimiterType, @PathParam("name") String delim) {
		try {
			// Success always gives 200 with no body; whether an unknown type or name raises an
			// error is decided by the manager.
			dscManager.deleteSeparator(delimiterType, delim);			
			return Response.ok().build();
		} catch (Exception e) {
			return Response
		            .status(Response.Status.NOT_ACCEPTABLE)
		            .entity("Error deleting separator: " + e.getMessage())
		            .build();
		}
	}
}
