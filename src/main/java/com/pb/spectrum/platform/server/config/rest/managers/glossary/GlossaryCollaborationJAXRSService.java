/*
 * Exposes REST endpoints under /glossarycollaboration that list collaboration users and read, add
 * and delete conversation comments on a named glossary entity. Each endpoint translates the
 * GlossaryType path segment through GlossaryConstants.glossaryTypeACLMap and hands the mapped
 * value, together with its other parameters, to GlossaryCollaborationManager. Any exception is
 * logged by its message and rethrown as a WebApplicationException whose status comes from
 * GlossaryUtils.getHttpStatusCode and whose plain-text body is the exception message. The manager
 * must be set through its setter before requests arrive.
 */
package com.pb.spectrum.platform.server.config.rest.managers.glossary;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.glossary.GlossaryConstants;
import com.pb.spectrum.platform.server.config.glossary.GlossaryConstants.GlossaryType;
import com.pb.spectrum.platform.server.config.glossary.GlossaryConversation;
import com.pb.spectrum.platform.server.config.glossary.GlossaryConversationComment;
import com.pb.spectrum.platform.server.config.glossary.GlossaryUtils;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryCollaborationManager;

import java.util.Set;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path ("/glossarycollaboration")
@Manager
public class GlossaryCollaborationJAXRSService
{

	private static final Logger log = LoggerFactory.getLogger(GlossaryCollaborationJAXRSService.class);
	// Injected through setGlossaryCollaborationManager; nothing in this class creates it.
	private GlossaryCollaborationManager glossaryCollaborationManager;

	@GET
	@Produces ("application/json")
	@Path ("/users/{glossaryType}")
	public Set<String> getGlossaryCollaborationUsersList(@PathParam ("glossaryType") GlossaryType glossaryType)
	{
		try {
			// A type absent from the map makes Map.get return null, and that null is what the
			// manager receives.
			return glossaryCollaborationManager.getGlossaryCollaborationUsersList(GlossaryConstants.glossaryTypeACLMap.get(glossaryType));
		}
		catch (Exception e) {
			log.error(e.getMessage());
			// The status is derived from the exception itself, so different failures can produce
			// different codes instead of a fixed 500.
			throw new WebApplicationException(e,  Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Produces ("application/json")
	@Path ("/conversation/{glossaryType}/{entityName}")
	public GlossaryConversation getGlossaryConversation(@PathParam ("glossaryType") GlossaryType glossaryType,  @PathParam ("entityName") String entityName)
	{
		try {
			return glossaryCollaborationManager.getGlossaryConversation(GlossaryConstants.glossaryTypeACLMap.get(glossaryType), entityName);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new WebApplicationException(e,  Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@POST
	@Produces ("application/json")
	@Path ("/conversation/{glossaryType}/{entityName}")
	public GlossaryConversationComment addGlossaryConversationComment(@PathParam ("glossaryType") GlossaryType glossaryType, @PathParam ("entityName") String entityName, GlossaryConversationComment glossaryConversationComment)
	{
		try
		{
			// The comment arrives as the request body, and whatever the manager returns is sent
			// back as JSON.
			return glossaryCollaborationManager.addGlossaryConversationComment(GlossaryConstants.glossaryTypeACLMap.get(glossaryType), entityName, glossaryConversationComment);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new WebApplicationException(e,  Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@DELETE
	@Path ("/conversation/{glossaryType}/{entityName}/{commentId}")
	public Response deleteGlossaryConversationComment(@PathParam ("glossaryType") GlossaryType glossaryType, @PathParam ("entityName") String entityName, @PathParam ("commentId") String commentId)
	{
		try
		{
			glossaryCollaborationManager.deleteGlossaryConversationComment(GlossaryConstants.glossaryTypeACLMap.get(glossaryType), entityName, commentId);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new WebApplicationException(e,  Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
		// The 200 is only built after the manager call completes; any failure leaves through the
		// catch instead.
		return Response.ok().build();
	}
	// This getter and the setter below are the injection point for the manager.
	public GlossaryCollaborationManager getGlossaryCollaborationManager() {
		return glossaryCollaborationManager;
	}

	public void setGlossaryCollaborationManager(GlossaryCollaborationManager glossaryCollaborationManager) {
		this.glossaryCollaborationManager = glossaryCollaborationManager;
	}

}
