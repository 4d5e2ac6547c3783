package com.pb.spectrum.platform.server.config.rest.managers.logging;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.config.api.logging.LoggingConfiguration;
import com.pb.spectrum.platform.server.config.api.logging.LoggingConfigurationException;
import com.pb.spectrum.platform.server.config.core.logging.LoggingConfigurationManager;
import com.pb.spectrum.platform.server.config.core.stage.StageConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * REST resource under /logging. Service loggers are named COMPONENT_PACKAGE plus the stage name,
 * so service "X" maps to the logger "com.g1.dcg.component.X". The system logger is reached by the
 * label "System".
 */
@Manager
@Path("/logging")
public class LoggingConfigurationJAXRSService {

	private static final Logger log = LoggerFactory.getLogger(LoggingConfigurationJAXRSService.class);

	/**
	 * Logger name that stands for the whole system. The /logs endpoints map the label "System" to
	 * it.
	 */
	private static final String SYSTEM_LOG_NAME = "com.g1.dcg";
	private static final String SYSTEM_LOG_LABEL = "System";
	private static final String DEFAULT_LOG_LEVEL = "DEFAULT";
	private static final String COMPONENT_PACKAGE = "com.g1.dcg.component.";

	private LoggingConfigurationManager loggingConfigurationManager;
	private StageConfigurationManager stageConfigurationManager;
	/**
	 * Request levels are upper-cased before they are checked against this set, so "debug" is
	 * accepted as DEBUG.
	 */
	private Set<String> validLevels = new HashSet<String>();


	public LoggingConfigurationJAXRSService() {
		//valid logging levels
		validLevels.add("FATAL");
		validLevels.add("ERROR");
		validLevels.add("WARN");
		validLevels.add("INFO");
		validLevels.add("DEBUG");
		validLevels.add("TRACE");
		validLevels.add("OFF");
		// DEFAULT passes validation for service loggers, but setSystemLogLevel refuses it for the
		// system logger.
		validLevels.add("DEFAULT");
	}


	public void setLoggingConfigurationManager(LoggingConfigurationManager loggingConfigurationManager) {
		this.loggingConfigurationManager = loggingConfigurationManager;
	}

	public void setStageConfigurationManager(StageConfigurationManager stageConfigurationManager) {
		this.stageConfigurationManager = stageConfigurationManager;
	}

	//-----------------------Begin  system-level logging
	/**
	 * Gets the system's log level by fetching the log named com.g1.dcg.
	 */
	@GET
	@Path("/system")
	@Produces(MediaType.APPLICATION_JSON)
	public LoggingConfiguration getSystemLogLevel() {
		LoggingConfiguration loggingConfiguration = loggingConfigurationManager.getLoggingConfiguration(SYSTEM_LOG_NAME);							
		if (loggingConfiguration == null) {
			throw new WebApplicationException(Status.NOT_FOUND);
		}
		return loggingConfiguration;
	}

	/**
	 * Sets the system's log level for all logs.
	 * Supported levels are: TRACE, DEBUG, INFO, ERROR, WARN, FATAL, OFF
	 * @param level The level to set
	 */
	@PUT
	@Path("/system")
	public Response setSystemLogLevel(String level) {
		try {
			LoggingConfiguration loggingConfiguration = loggingConfigurationManager.getLoggingConfiguration("com.g1.dcg");
			// Validation comes before the not-found check, so a bad level returns 400 even when
			// the system logger is missing.
			if(StringUtils.isEmpty(level) || !validLevels.contains(level.toUpperCase()) || DEFAULT_LOG_LEVEL.equals(level.toUpperCase())) {				
				return Response.status(Status.BAD_REQUEST).build();
			}
			if(loggingConfiguration == null) {
				return Response.status(Status.NOT_FOUND).build();
			}

			// This compares the stored level with the body before upper-casing. An exact match
			// returns 200 without writing, while a case-only difference still writes.
			if(loggingConfiguration.getLevel().equals(level)) {
				return Response.ok().build();
			}
			loggingConfiguration.setLevel(level.toUpperCase());

			loggingConfigurationManager.updateLoggingConfiguration(loggingConfiguration);
			return Response.ok().build();
		} catch(LoggingConfigurationException e) {
			log.error("Error setSystemLogLevel", e);
			// Only the exception's message is carried into the WebApplicationException.
			throw new WebApplicationException(e.getMessage());
		} 
	}
	//-----------------------End system-level logging

	//-----------------------Begin component-level logging

	/**
	 * Gets the log levels for all loggable components in the system. Filter out all but loggable services.
	 */
	@GET
	@Path("/services")
	@Produces(MediaType.APPLICATION_JSON)
	public Collection<LoggingConfiguration> listServiceLogLevels() {
		// Service names are the stage names from the stage configuration. A configuration is
		// listed only when its label is one of them and is not "System".
		Set<String> serviceNames = getServiceNames(); 
		Collection<LoggingConfiguration> loggingConfigurations = loggingConfigurationManager.listLoggingConfigurations();
		Collection<LoggingConfiguration> filteredConfigurations = new ArrayList<LoggingConfiguration>();
		for (LoggingConfiguration loggingConfiguration : loggingConfigurations) {
			if(!loggingConfiguration.getLabel().equals(SYSTEM_LOG_LABEL) && serviceNames.contains(loggingConfiguration.getLabel())) {
				filteredConfigurations.add(loggingConfiguration);
			}
		}
		return filteredConfigurations;
	}

	@PUT
	@Path("/services")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response setServiceLevels(Collection<LoggingConfiguration> loggingConfigurations) {
		// A null or empty body is a no-op that returns 200.
		if (loggingConfigurations == null || loggingConfigurations.size() == 0) {
			return Response.ok().build();
		}

		try {
			
			//get a set of service names that are eligible for updating
			Set<String> serviceNames = getServiceNames();
			
			//get the existing list of services in the system
			Collection<LoggingConfiguration> existingConfigurations = listServiceLogLevels();
			// Keyed by label. The configurations come from listServiceLogLevels, so they are
			// already limited to service labels.
			Map<String, LoggingConfiguration> existingLevels = new HashMap<String, LoggingConfiguration>();
			
			//load up a hash of current loggingconfigurations so that we can update the database easily
			for (LoggingConfiguration existingConfiguration : existingConfigurations) {
				if (serviceNames.contains(existingConfiguration.getLabel())) {
					existingLevels.put(existingConfiguration.getLabel(), existingConfiguration);
				}
			}

			//for each loggingconfiguration passed by the client, retrieve the existing config object and set the new level
			//then persist it.
			for (LoggingConfiguration loggingConfiguration : loggingConfigurations) {
				// Labels that match no service, and levels that are unchanged, are skipped. Each
				// other entry is saved on its own, so an exception or a bad level (400) partway
				// through leaves the earlier entries already persisted.
				String newLevel = loggingConfiguration.getLevel();
				if(StringUtils.isEmpty(newLevel) || !validLevels.contains(newLevel.toUpperCase())) {
					return Response.status(Status.BAD_REQUEST).build();
				}
				newLevel = newLevel.toUpperCase();
				LoggingConfiguration existingConfiguration = existingLevels.get(loggingConfiguration.getLabel());
				if (existingConfiguration != null && !existingConfiguration.getLevel().equals(newLevel)) {
					existingConfiguration.setLevel(newLevel);
					loggingConfigurationManager.updateLoggingConfiguration(existingConfiguration);
				}
			}

			return Response.ok().build();
		} catch (LoggingConfigurationException e) {
			log.error("Error setServiceLevels", e);
			// Unlike the other setters, this wraps the whole exception rather than only its
			// message.
			throw new WebApplicationException(e);
		}
	}
	
	/**
	 * Sets the log level for a loggable service in the platform. These are not arbitrary loggers, but rather
	 * loggers for services configured in the system.
	 */
	@PUT
	@Path("/services/{serviceName}")
	public Response setServiceLogLevel(@PathParam("serviceName") String serviceName, String level) {
		try {
			// The service name is used as given. It is not checked against the current stage names
			// here.
			String fullLogName = COMPONENT_PACKAGE + serviceName;
			LoggingConfiguration loggingConfiguration = loggingConfigurationManager.getLoggingConfiguration(fullLogName);
			// Validation comes before the not-found check, so a bad level returns 400 even for an
			// unknown service.
			if(StringUtils.isEmpty(level) || !validLevels.contains(level.toUpperCase())) {				
				return Response.status(Status.BAD_REQUEST).build();
			}
			if(loggingConfiguration == null) {
				return Response.status(Status.NOT_FOUND).build();
			}
			
			loggingConfiguration.setLevel(level.toUpperCase());

			loggingConfigurationManager.updateLoggingConfiguration(loggingConfiguration);
			return Response.ok().build();
		} catch(LoggingConfigurationException e) {
			log.error("Error setServiceLogLevel", e);
			throw new WebApplicationException(e.getMessage());
		} 
	}
	
	//-----------------------End component-level logging	

	/**
	 * Lists the loggingConfigurations of the services resource.
	 * @return
	 *           		Collection of {@link LoggingConfiguration}
	 */	
	@GET
	@Path("/logs")
	@Produces(MediaType.APPLICATION_JSON)
	public Collection<LoggingConfiguration> listLoggingConfigurations() {
		return listServiceLogLevels();		
	}


	/**
	 * Gets the {@link LoggingConfiguration} for a particular log.
	 * @param logLabel
	 * 				Label of the log for which the logging configuration
	 *              must be returned
	 * @return {@link LoggingConfiguration} corresponding to the passed log
	 *          label
	 */
	@GET
	@Path("/logs/{logLabel}")
	@Produces(MediaType.APPLICATION_JSON)
	public LoggingConfiguration getLogLevel(
			@PathParam("logLabel") String logLabel) {
		// "System" maps to the system logger. Any other label must be a service, whose logger is
		// COMPONENT_PACKAGE plus the label.
		String name = (SYSTEM_LOG_LABEL.equals(logLabel)?SYSTEM_LOG_NAME:COMPONENT_PACKAGE + logLabel);
		LoggingConfiguration loggingConfiguration = loggingConfigurationManager.getLoggingConfiguration(name);							
		if (loggingConfiguration == null || (!SYSTEM_LOG_LABEL.equals(logLabel) && !isValidService(logLabel))) {
			throw new WebApplicationException(Status.NOT_FOUND);
		}
		return loggingConfiguration;
	}

	/**
	 * Sets the LoggingConfiguration for the specified log label
	 * @param logLabel Label of the log for which the logging level needs to be updated
	 * @param level New log level
	 */
	@PUT
	@Path("/logs/{logLabel}")
	public Response setLogLevel(@PathParam("logLabel") String logLabel, String level) {
		// The System label is delegated to setSystemLogLevel, so DEFAULT is refused for it.
		if(logLabel.equals(SYSTEM_LOG_LABEL)) {
			return setSystemLogLevel(level);
		}
		try {	
			String fullLogName = COMPONENT_PACKAGE + logLabel;
			LoggingConfiguration loggingConfiguration = loggingConfigurationManager.getLoggingConfiguration(fullLogName);
			if(StringUtils.isEmpty(level) || !validLevels.contains(level.toUpperCase())) {				
				return Response.status(Status.BAD_REQUEST).build();
			}
			// Both conditions must hold for the update: a stored configuration exists, and the
			// label is a current stage name. Otherwise the response is 404.
			if(loggingConfiguration == null || !isValidService(logLabel)) {
				return Response.status(Status.NOT_FOUND).build();
			}			
			loggingConfiguration.setLevel(level.toUpperCase());
			loggingConfigurationManager.updateLoggingConfiguration(loggingConfiguration);
			return Response.ok().build();
		} catch(LoggingConfigurationException e) {
			log.error("Error setLogLevel", e);
			throw new WebApplicationException(e.getMessage());
		} 
	}

	/**
	 * Rebuilds the full set of stage names on every call.
	 */
	private boolean isValidService(String name) {		
		return getServiceNames().contains(name);
	}

	/**
	 * A fresh set is built from the stage configuration on each call. Duplicate stage names
	 * collapse into one entry.
	 */
	private Set<String> getServiceNames() {
		//Build up a set of all the service names.
		Set<String> serviceNames = new HashSet<String>();
		for (StageMetadata stageDescriptor : stageConfigurationManager.getStages()) {
			serviceNames.add(stageDescriptor.getName());
		}
		return serviceNames;
	}
}
