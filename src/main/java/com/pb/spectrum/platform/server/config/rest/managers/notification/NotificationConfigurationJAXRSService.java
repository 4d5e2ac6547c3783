/*
 * Manages, over REST, the single SMTP transport used for notifications, which is always stored
 * under a fixed id and name. It also lets clients preview a notification or send a test one. Every
 * call goes through the notification configuration manager. Manager failures become 500 responses
 * with the message as plain text, except in preview, which returns the exception object as the
 * entity.
 */
package com.pb.spectrum.platform.server.config.rest.managers.notification;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.api.notification.Notification;
import com.pb.spectrum.platform.server.config.api.notification.NotificationConfigurationException;
import com.pb.spectrum.platform.server.config.core.notification.NotificationConfigurationManager;
import com.pb.spectrum.platform.server.config.core.notification.SmtpTransport;
import com.pb.spectrum.platform.server.config.core.notification.SmtpTransportNotificationWrapper;
import com.pb.spectrum.platform.server.config.core.notification.Transport;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

@Path("/notification")
@Manager
public class NotificationConfigurationJAXRSService {

	private static final Logger logger = LoggerFactory.getLogger(NotificationConfigurationJAXRSService.class);
	
	/**
	 * Every read and save uses this id, so only one transport is kept.
	 */
	private static final String DEFAULT_TRANSPORT_ID = "1";
	private static final String DEFAULT_TRANSPORT_NAME = "SMTP";
	private NotificationConfigurationManager notificationConfigurationManager;
	
	public NotificationConfigurationJAXRSService() {
		
	}
	
	public void setNotificationConfigurationManager(NotificationConfigurationManager notificationConfigurationManager) {
		this.notificationConfigurationManager = notificationConfigurationManager;
	}

	@GET
	@Path("/smtp")
	@Produces(MediaType.APPLICATION_JSON)
	public SmtpTransport getSmtpTransport() {
		try {
			return (SmtpTransport) notificationConfigurationManager.getTransport(DEFAULT_TRANSPORT_ID);
		} catch (NotificationConfigurationException e) {
			throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}
	
	@PUT
	@Path("/smtp")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response saveTransport(SmtpTransport transport) {
		try{
			// Whatever id and name the request carries are overwritten, so a client cannot create
			// a second transport or rename the stored one.
			transport.setId(DEFAULT_TRANSPORT_ID);
			transport.setName(DEFAULT_TRANSPORT_NAME);

			SmtpTransport existTransport = (SmtpTransport) notificationConfigurationManager.getTransport(DEFAULT_TRANSPORT_ID);

			// Empty fields in the request are filled from the stored transport, so a client may
			// send only what changed. For example, a body with port 587 and an empty password
			// saves port 587 with the stored password. StringUtils.isEmpty treats both null and ""
			// as empty.
			if (existTransport != null) {
				if (StringUtils.isEmpty(transport.getHostname()))
					transport.setHostname(existTransport.getHostname());
				
				if (StringUtils.isEmpty(transport.getUsername()))
					transport.setUsername(existTransport.getUsername());
				
				if (StringUtils.isEmpty(transport.getPassword()))
					transport.setPassword(existTransport.getPassword());
				
				if (StringUtils.isEmpty(transport.getFromAddress()))
					transport.setFromAddress(existTransport.getFromAddress());

				// The port is an int and cannot be null, so 0 stands for "not given". A port of 0
				// therefore can never be saved while a transport already exists.
				if (transport.getPort() == 0)
					transport.setPort(existTransport.getPort());
			}

			notificationConfigurationManager.saveTransport(transport);
			return Response.ok().build();
		} catch (NotificationConfigurationException e) {
			throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}
	
	@POST
	@Path("/smtp/preview")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response previewNotification(NotificationPreview preview) {
		try {
			Notification notification = this.notificationConfigurationManager.previewNotification(
					preview.getSubject(), preview.getMessage(), 
					preview.getDestinations(), preview.getParameters());	
			return Response.ok(notification).build();
		} catch (NotificationConfigurationException e) {
			// Unlike the other endpoints, this one returns the exception itself as the response
			// entity instead of throwing.
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e).build();
		}
	}
	
	@POST
	@Path("/smtp/test")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response sendNotificationForConfig(SmtpTransportNotificationWrapper smtpTransportNotificationWrapper) {
		try {
			Transport transport;
			// When the request carries no transport, the stored one is used. This lets a client
			// test either the saved settings or unsaved ones.
			if(smtpTransportNotificationWrapper.getSmtpTransport() == null){
				transport = notificationConfigurationManager.getTransport(DEFAULT_TRANSPORT_ID);
			} else {
				transport = smtpTransportNotificationWrapper.getSmtpTransport();
			}
			notificationConfigurationManager.send(smtpTransportNotificationWrapper.getNotification(), transport);
			return Response.ok().build();
		} catch (NotificationConfigurationException e) {
			throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

}
