/*
 * Runs the REST resource for expiration notices under /expiration: it reports module and data
 * expiration previews as flat ModuleInfo rows, and reads or changes the notification settings
 * (destination emails, days to expire, enabled flag) and the settings of single product resources.
 * Previews come from ExpirationConfigurationManager as a tree that getModuleExpirationInfos walks
 * through getFeatureInfos and getModeInfos, after which NotificationConfigurationService is given
 * the rows before they are returned. Most handlers log a failure and rethrow it as a 500 carrying
 * the exception message as plain text. Both collaborators must be set before requests arrive.
 */
package com.pb.spectrum.platform.server.config.rest.managers.expiration;

import com.g1.dcg.component.ExpirationInfo;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.api.expiration.ExpirationConfiguration;
import com.pb.spectrum.platform.server.config.api.expiration.ExpirationConfigurationException;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceIdentifier;
import com.pb.spectrum.platform.server.config.core.expiration.ExpirationConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.common.moduleinfo.ModuleInfo;
import com.pb.spectrum.platform.server.config.rest.common.moduleinfo.NotificationConfigurationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/expiration")
@Manager
public class ExpirationConfigurationJAXRSService {

	private static final Logger log = LoggerFactory.getLogger(ExpirationConfigurationJAXRSService.class);

	private ExpirationConfigurationManager expirationConfigurationManager;
	private NotificationConfigurationService notificationConfigurationService;

	public void setExpirationConfigurationManager(ExpirationConfigurationManager manager) {
		this.expirationConfigurationManager = manager;
	}

	public void setNotificationConfigurationService(NotificationConfigurationService notificationConfigurationService) {
		this.notificationConfigurationService = notificationConfigurationService;
	}

	@GET
	@Path("/modules")
	@Produces({ "application/json" })
	public List<ModuleInfo> listModuleExpirationInfo() {
		try {
			// The no-argument preview is used here, and only the branch named "Modules" is kept
			// from the tree.
			List<ModuleInfo> moduleInfos = getModuleExpirationInfos(expirationConfigurationManager.previewExpirations(),
					"Modules");
			notificationConfigurationService.setNotificationsForModuleInfos(moduleInfos);
			return moduleInfos;
		} catch (Exception e) {
			log.error("Error listModuleExpirationInfo", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Path("/databases")
	@Produces({ "application/json" })
	public List<ModuleInfo> listDataExpirationInfo(@QueryParam("daysToExpire") String daysToExpire) {
		try {
			// A missing daysToExpire query parameter falls back to the stored setting; for example
			// ?daysToExpire=30 previews with 30, while ?daysToExpire=abc makes parseInt throw,
			// answered as a 500.
			int days = ((daysToExpire == null) ? expirationConfigurationManager.getDaysToExpire()
					: Integer.parseInt(daysToExpire));
			List<ModuleInfo> moduleInfos = getModuleExpirationInfos(expirationConfigurationManager.previewExpirations(days),
					"Data");
			notificationConfigurationService.setNotificationsForModuleInfos(moduleInfos);
			return moduleInfos;
		} catch (Exception e) {
			log.error("Error listDataExpirationInfo", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@PUT
	@Path("/expirationinfo")
	@Consumes({ "application/json" })
	public Response setExpirationInfo(ModuleInfo moduleInfo) {
		try {
			// Wraps the single body in a one-element list to reuse the list-based service call.
			List<ModuleInfo> moduleInfos = new ArrayList<ModuleInfo>();
			moduleInfos.add(moduleInfo);
			notificationConfigurationService.setExpirationConfigurations(moduleInfos);
			return Response.ok().build();
		} catch (ExpirationConfigurationException e) {
			log.error("Error setExpirationInfo", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Path("/daystoexpire")
	public int getDaysToExpire() {
		try {
			return expirationConfigurationManager.getDaysToExpire();
		} catch (Exception e) {
			log.error("Error  getDaysToExpire", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@PUT
	@Path("/daystoexpire")
	public Response setDaysToExpire(String daysToExpire) {
		try {
			// The body is read as raw text, and Integer.valueOf does not trim, so a value such as
			// "30" followed by a newline throws and becomes a 500.
			expirationConfigurationManager.setDaysToExpire(Integer.valueOf(daysToExpire));
			return Response.ok().build();
		} catch (Exception e) {
			log.error("Error  setDaysToExpire", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Path("/destinations")
	@Produces({ "application/json" })
	public List<String> getDestinations() {
		try {
			List<String> emails = expirationConfigurationManager.getDestinations();
			// A null or empty list is returned as it is; otherwise the list from the manager is
			// sorted in place before returning.
			if ((emails != null) && !emails.isEmpty()) {
				Collections.sort(emails);
			}
			return emails;
		} catch (Exception e) {
			log.error("Error getDestinations", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@PUT
	@Path("/destinations")
	@Consumes({ "application/json" })
	public Response setDestinations(List<String> list) {
		try {
			// Replaces the whole list with no duplicate check, unlike the notification PUT below.
			expirationConfigurationManager.setDestinations(list);
			return Response.ok().build();
		} catch (Exception e) {
			log.error("Error setDestinations", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@PUT
	@Path("/destinations/{email}")
	public Response addDestination(@PathParam("email") String email) {
		try {
			List<String> emails = expirationConfigurationManager.getDestinations();
			// contains is an exact, case-sensitive match, so an address already present gives 409
			// and nothing is stored.
			if ((emails != null) && emails.contains(email)) {
				return Response.status(Status.CONFLICT).build();
			}

			// Builds a new list rather than adding to the one the manager returned, then stores it
			// with a full replace.
			List<String> newEmails = (emails != null) ? new ArrayList<>(emails) : new ArrayList<>();
			newEmails.add(email);
			expirationConfigurationManager.setDestinations(newEmails);
			return Response.ok().build();
		} catch (Exception e) {
			log.error("Error addDestination", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Because JAX-RS prefers a literal path segment over a template, requests to
	 * /destinations/enabled go to the enabled handlers rather than here or to addDestination.
	 */
	@DELETE
	@Path("/destinations/{email}")
	public Response deleteDestination(@PathParam("email") String email) {
		try {
			List<String> emails = expirationConfigurationManager.getDestinations();
			// An unknown address, or no list at all, gives 404 without writing anything.
			if ((emails == null) || !emails.contains(email)) {
				return Response.status(Status.NOT_FOUND).build();
			}

			List<String> newEmails = new ArrayList<>(emails);
			// remove(Object) drops only the first equal entry, so only one copy goes when the list
			// holds duplicates.
			newEmails.remove(email);
			expirationConfigurationManager.setDestinations(newEmails);
			return Response.ok().build();
		} catch (Exception e) {
			log.error("Error deleteDestination", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@PUT
	@Path("/notification")
	@Consumes({ "application/json" })
	public Response setNotificationConfiguration(NotificationConfiguration config) {
		try {
			List<String> emails = config.getDestinationEmails();
			if ((emails != null) && !emails.isEmpty()) {
				// Duplicates are detected after trimming: ["a@x", " a@x"] gives a set of size 1
				// against a list of size 2, so the request is rejected, yet a list that passes is
				// stored untrimmed.
				Set<String> emailSet = emails.stream().map(String::trim).collect(Collectors.toSet());
				if (emailSet.size() != emails.size()) {
					throw new WebApplicationException(Response.status(Status.BAD_REQUEST)
							.entity("Duplicate emails found.").type(MediaType.TEXT_PLAIN).build());
				}
			}

			// The three settings are written one after another, so if a later call throws, the
			// earlier ones stay applied. A null email list skips the check above and is stored as
			// null.
			expirationConfigurationManager.setDestinations(emails);
			expirationConfigurationManager.setDaysToExpire(config.getDaysToExpire());
			expirationConfigurationManager.setEnabled(config.getNotificationEnabled());
			return Response.ok().build();
		} catch (WebApplicationException e) {
			log.error("Error setNotificationConfiguration", e);
			throw e;
		} catch (Exception e) {
			log.error("Error setNotificationConfiguration", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Path("/notification")
	@Produces({ "application/json" })
	public NotificationConfiguration getNotificationConfiguration() {
		try {
			NotificationConfiguration config = new NotificationConfiguration();
			config.setNotificationEnabled(expirationConfigurationManager.getEnabled());
			config.setDaysToExpire(expirationConfigurationManager.getDaysToExpire());

			List<String> emails = expirationConfigurationManager.getDestinations();
			// Replacing null with an empty list means the response always carries a sorted array
			// of addresses.
			if (emails == null) {
				emails = new ArrayList<>();
			}
			Collections.sort(emails);
			config.setDestinationEmails(emails);

			return config;
		} catch (Exception e) {
			log.error("Error getNotificationConfiguration", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Path("/destinations/enabled")
	public boolean isEnabled() {
		try {
			return expirationConfigurationManager.getEnabled();
		} catch (Exception e) {
			log.error("Error isEnabled", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@PUT
	@Path("/destinations/enabled")
	public Response setEnabled(boolean enabled) {
		try {
			expirationConfigurationManager.setEnabled(enabled);
			return Response.ok().build();
		} catch (Exception e) {
			log.error("Error setEnabled", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@GET
	@Path("/notification/{product}/{module}/{name}")
	@Produces({ "application/json" })
	public DataExpirationInfo getProductResourceExpirationNotification(@PathParam("product") String product,
			@PathParam("module") String module, @PathParam("name") String name) {
		try {
			ProductResourceIdentifier id = new ProductResourceIdentifier();
			id.setProduct(product);
			id.setModule(module);
			id.setName(name);

			ExpirationConfiguration expConfig = expirationConfigurationManager.getExpirationConfiguration(id);
			DataExpirationInfo dataExpInfo = new DataExpirationInfo();
			if (expConfig != null) {
				dataExpInfo.setModule(module);
				// The product path value is stored as the database resource field.
				dataExpInfo.setDatabaseResource(product);
				dataExpInfo.setName(name);
				dataExpInfo.setWarningPeriod(expConfig.getWarningPeriod());
				dataExpInfo.setSendNotification(expConfig.getSendNotification());
				dataExpInfo.setWarningPeriod(expConfig.getWarningPeriod());
			}
			return dataExpInfo;
		} catch (Throwable e) {
			log.error("Error getProductResourceExpirationNotification", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	@PUT
	@Path("/notification/{product}/{module}/{name}")
	@Consumes({ "application/json" })
	public Response setProductResourceExpirationNotification(DataExpirationInfo dataExpInfo,
			@PathParam("product") String product, @PathParam("module") String module, @PathParam("name") String name) {
		try {
			ProductResourceIdentifier id = new ProductResourceIdentifier();
			id.setProduct(product);
			id.setModule(module);
			id.setName(name);

			// Only sendNotification and warningPeriod are taken from the body; the identity always
			// comes from the path, and a missing body makes getSendNotification throw, which
			// becomes a 500.
			ExpirationConfiguration expConfig = new ExpirationConfiguration();
			expConfig.setId(id);
			expConfig.setSendNotification(dataExpInfo.getSendNotification());
			expConfig.setWarningPeriod(dataExpInfo.getWarningPeriod());
			expirationConfigurationManager.setExpirationConfiguration(expConfig);
			return Response.ok().build();
		} catch (Throwable e) {
			log.error("Error setProductResourceExpirationNotification", e);
			throw new WebApplicationException(e,
					Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
		}
	}

	/**
	 * Flattens a four-level tree, root to category to module to feature to mode, keeping only the
	 * category whose name equals infoType; each mode gives one row. For example, a "Data" category
	 * holding module M with feature F and modes A and B yields the rows (M, F, A) and (M, F, B). A
	 * null root or null child list is skipped, so the result may be empty but never null.
	 */
	private List<ModuleInfo> getModuleExpirationInfos(ExpirationInfo rootExpInfo, String infoType) {
		List<ModuleInfo> moduleInfos = new ArrayList<>();
		if ((rootExpInfo != null) && (rootExpInfo.getExpirationInfo() != null)) {
			for (ExpirationInfo expInfo : rootExpInfo.getExpirationInfo()) {
				if (infoType.equals(expInfo.getName()) && (expInfo.getExpirationInfo() != null)) {
					for (ExpirationInfo moduleInfo : expInfo.getExpirationInfo()) {
						getFeatureInfos(moduleInfos, moduleInfo);
					}
				}
			}
		}

		// Sorts with ModuleInfo.defaultComparator so every listing returns rows in the same order,
		// whatever order the tree holds them in.
		moduleInfos.sort(ModuleInfo.defaultComparator);
		return moduleInfos;
	}

	private void getFeatureInfos(List<ModuleInfo> moduleInfos, ExpirationInfo moduleExpInfo) {
		if (moduleExpInfo.getExpirationInfo() != null) {
			for (ExpirationInfo featureExpInfo : moduleExpInfo.getExpirationInfo()) {
				getModeInfos(moduleInfos, moduleExpInfo, featureExpInfo);
			}
		}
	}

	private void getModeInfos(List<ModuleInfo> moduleInfos, ExpirationInfo moduleExpInfo,
			ExpirationInfo featureExpInfo) {
		if (featureExpInfo.getExpirationInfo() != null) {
			for (ExpirationInfo modeExpInfo : featureExpInfo.getExpirationInfo()) {
				ModuleInfo moduleInfo = new ModuleInfo();
				moduleInfo.setModuleName(moduleExpInfo.getName());
				moduleInfo.setFeatureName(featureExpInfo.getName());
				moduleInfo.setModeName(modeExpInfo.getName());
				moduleInfo.setDaysToExpire(modeExpInfo.getDaysToExpire());
				// A mode without a date leaves the row's expiration date unset rather than writing
				// null.
				if (modeExpInfo.getDate() != null) {
					moduleInfo.setExpirationDate(modeExpInfo.getDate());
				}
				moduleInfo.setStatus(modeExpInfo.getStatus());
				moduleInfos.add(moduleInfo);
			}
		}
	}

}
