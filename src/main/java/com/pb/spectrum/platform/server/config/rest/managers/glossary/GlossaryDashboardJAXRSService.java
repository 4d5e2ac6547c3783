/*
 * Serves the logged-in user's glossary dashboard under "/glossarydashboard": their task entities
 * and notifications, plus deletion of a single notification or all of them. Tasks come from the
 * dashboard manager and notifications from the notification manager, each injected through a
 * setter. Every endpoint wraps its single manager call and turns any exception into a
 * WebApplicationException with a GlossaryUtils-derived status and the message as a plain-text
 * body.
 */
package com.pb.spectrum.platform.server.config.rest.managers.glossary;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.glossary.EntityDefinition;
import com.pb.spectrum.platform.server.config.glossary.GlossaryNotification;
import com.pb.spectrum.platform.server.config.glossary.GlossaryUtils;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryDashboardManager;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryNotificationManager;

import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each handler makes exactly one manager call and adds no logic of its own.
 */
@Path("/glossarydashboard")
@Manager
public class GlossaryDashboardJAXRSService {

    private static final Logger log = LoggerFactory.getLogger(GlossaryDashboardJAXRSService.class);

    /**
     * Both fields are null until their setters run. Only the notification manager also has a
     * getter.
     */
    private GlossaryDashboardManager glossaryDashboardManager;
    private GlossaryNotificationManager glossaryNotificationManager;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/myTasks")
    public List<EntityDefinition> getMyTasks()  {
        try {
            return glossaryDashboardManager.getMyTasks();
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Scoping to the current user happens inside the manager call, since no user is passed in.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/myNotifications")
    public List<GlossaryNotification> getMyNotifications() {
        try {
            return glossaryNotificationManager.getNotificationsForLoggedInUser();
        }
        catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }
    
    /**
     * As a void resource method, success is answered with 204 No Content under JAX-RS rules.
     */
    @DELETE
    @Path("/myNotifications/{notificationKey}")
    public void deleteNotification(@PathParam("notificationKey") String notificationKey)  {
        try {
            glossaryNotificationManager.deleteNotification(notificationKey);
            return;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }
    
    /**
     * No key is needed because the manager clears notifications for whoever is logged in. Success
     * yields 204, like the single delete.
     */
    @DELETE
    @Path("/clearAllMyNotifications")
    public void clearAllMyNotifications() {
        try {
            glossaryNotificationManager.clearAllNotificationsForLoggedInUser();
            return;
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new WebApplicationException(e, Response.status(GlossaryUtils.getHttpStatusCode(e)).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    public void setGlossaryDashboardManager(GlossaryDashboardManager glossaryDashboardManager) {
        this.glossaryDashboardManager = glossaryDashboardManager;
    }

    public GlossaryNotificationManager getGlossaryNotificationManager() {
        return glossaryNotificationManager;
    }

    public void setGlossaryNotificationManager(GlossaryNotificationManager glossaryNotificationManager) {
        this.glossaryNotificationManager = glossaryNotificationManager;
    }
}
