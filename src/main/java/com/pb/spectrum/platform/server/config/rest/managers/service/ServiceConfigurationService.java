/*
 * Implements REST operations for reading and changing service settings: listing configured
 * services, reading and setting single option values, and reading and setting per-service and
 * default pool sizes. Option requests first ask the stage configuration manager for the stage
 * metadata of the named service, then ask the service configuration manager for its stored
 * configuration. Writes put the value into that configuration's attribute map and save it through
 * addOrUpdateService, passing the stage's declared options along. Both managers are injected
 * through setters and must be set before any request is handled.
 */
package com.pb.spectrum.platform.server.config.rest.managers.service;

import static javax.ws.rs.core.Response.Status.NOT_FOUND;

import com.g1.dcg.stage.metadata.LegalValue;
import com.g1.dcg.stage.metadata.Option;
import com.g1.dcg.stage.metadata.StageInterface;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfiguration;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfigurationException;
import com.pb.spectrum.platform.server.config.api.service.ServiceNotFoundConfigurationException;
import com.pb.spectrum.platform.server.config.core.service.ServiceConfigurationManager;
import com.pb.spectrum.platform.server.config.core.stage.StageConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.managers.service.option.ServiceOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceConfigurationService {

    private static final Logger logger = LoggerFactory.getLogger(ServiceConfigurationJAXRSService.class);

    /**
     * Source of stage metadata: whether a name is a service, the options it declares and their
     * legal values.
     */
    private StageConfigurationManager stageConfigurationManager;
    
    /**
     * Holds stored service configurations and pool sizes; every write in this class goes through
     * it.
     */
    private ServiceConfigurationManager serviceConfigurationManager;
    
    public void setStageConfigurationManager(StageConfigurationManager stageConfigurationManager) {
        this.stageConfigurationManager = stageConfigurationManager;
    }

    public void setServiceConfigurationManager(ServiceConfigurationManager serviceConfigurationManager) {
        this.serviceConfigurationManager = serviceConfigurationManager;
    }

    /**
     * Returns only services present in both sources. A service stage with no stored configuration
     * is skipped, and a stored configuration whose name matches no service stage is dropped. The
     * result is sorted by name, so its order does not depend on either manager's iteration order.
     */
    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<ServiceConfiguration> listServices() {
        try {
            Map<String, ServiceConfiguration> serviceConfigurationMap = new HashMap<String, ServiceConfiguration>();

            // index the configured services by name
            Collection<ServiceConfiguration> configuredServices = serviceConfigurationManager.listServices();
            for(ServiceConfiguration serviceConfiguration : configuredServices) {
                // If two configurations share a name, the later one replaces the earlier one in
                // the map.
                serviceConfigurationMap.put(serviceConfiguration.getName(), serviceConfiguration);
            }

            // keep the configurations of the stages that are services
            Collection<StageMetadata> stageDescriptors = stageConfigurationManager.getStages();
            List<ServiceConfiguration> serviceConfigurations = new ArrayList<ServiceConfiguration>();
            for(StageMetadata stageDescriptor : stageDescriptors) {
                if (stageDescriptor.isService()) {
                    ServiceConfiguration serviceConfiguration =
                       serviceConfigurationMap.get(stageDescriptor.getName());

                    if (serviceConfiguration != null) {
                        serviceConfigurations.add(serviceConfiguration);
                    }
                }
            }
            serviceConfigurations.sort(ServiceConfiguration.nameComparator);

            return serviceConfigurations;

        } catch (Exception e) {
            // Any failure, including one from either manager, is logged and wrapped, which JAX-RS
            // reports as a 500.
            logger.error("Error listServices", e);
            throw new WebApplicationException(e);
        }
        
    }
    
    /**
     * Lists the stored option defaults as name/value pairs, in the iteration order of the map from
     * getOptionDefaults. Options the stage declares but that are absent from that map are not
     * listed. A name unknown to either manager gives 404.
     */
    @GET
    @Path("/{serviceName}/options")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<ServiceOption> listServiceOptions(@PathParam("serviceName") String serviceName) {
        try {

            // validate services exist -- from stage configuration manager
            StageMetadata stage = stageConfigurationManager.getStage(serviceName);
            if (stage == null) {
                throw new WebApplicationException("Service not found: " + serviceName, NOT_FOUND);
            }

            ServiceConfiguration serviceConfiguration = serviceConfigurationManager.getService(serviceName);
            if (serviceConfiguration == null) {
                throw new WebApplicationException("Service not found: " + serviceName, NOT_FOUND);
            }
                
            Collection<ServiceOption> options = new ArrayList<>();
            for (Entry<String, String> entry : serviceConfiguration.getOptionDefaults().entrySet()) {
                options.add(new ServiceOption(entry.getKey(), entry.getValue()));
            }
            return options;

        } catch (WebApplicationException e) {
            // Rethrown unchanged so the 404 built above keeps its status instead of being wrapped
            // as a 500 by the generic catch below.
            logger.error("Error listServiceOptions", e);
            throw e;
        } catch (Exception e) {
            logger.error("Error listServiceOptions", e);
            throw new WebApplicationException(e);
        }
    }
    
    /**
     * Checks in order that the stage exists, that its interface declares the option, that the
     * value is legal, that a configuration is stored and that its attributes already hold the
     * option; only then is the value stored and saved. The body is the raw value text. The first
     * three failures are returned as 404 or 406, the last two are thrown as 404.
     */
    @POST
    @Path("/{serviceName}/options/{optionName}")
    public Response setServiceOption(@PathParam("serviceName") String serviceName, 
                              @PathParam("optionName") String optionName,
                              final String optionValue)
    {

        // validate services exist
        StageMetadata stageDescriptor = stageConfigurationManager.getStage(serviceName);
        if (stageDescriptor == null) {
            return Response.status(Status.NOT_FOUND).build();
        }

        StageInterface stageInterface = stageDescriptor.getStageInterface();
        Option foundOption = null;
        // Names match exactly and case-sensitively; the first declared option with that name is
        // used.
        for(Option option : stageInterface.getOptions()) {
            if (option.getName().equals(optionName)) {
                foundOption = option;
                break;
            }
        }

        if (foundOption == null) {
            return Response.status(Status.NOT_FOUND).build();
        }

        // If the option allows only specific values, then validate the new value against them;
        // for multiselect options each character of the new value is validated individually
        if (foundOption.getLegalValues().size() > 0) {
            Set<String> legalValues = new HashSet<>();
            for(LegalValue legalValue : foundOption.getLegalValues()) {
                legalValues.add(legalValue.getValue());
            }
            if (foundOption.isMultiselect()) {
                // Example with legal values A and B: the multiselect value "AB" passes, while "AC"
                // gets 406 when the loop reaches C. An empty value passes because the loop never
                // runs.
                for (int i=0; i<optionValue.length(); i++) {
                    if (!legalValues.contains(String.valueOf(optionValue.charAt(i)))) {
                        return Response.status(Status.NOT_ACCEPTABLE).build();
                    }
                }
            } else if (!legalValues.contains(optionValue)) {
                // A single-select value must equal one legal value exactly, so with legal values A
                // and B the value "AB" is rejected.
                return Response.status(Status.NOT_ACCEPTABLE).build();
            }
        }

        ServiceConfiguration serviceConfiguration = serviceConfigurationManager.getService(serviceName);
        if (serviceConfiguration == null) {
            throw new WebApplicationException("Service not found: " + serviceName, NOT_FOUND);
        }

        Map<String, String> options = serviceConfiguration.getAttributes();
        // Only keys already present in the stored attributes can be set; it is not enough for the
        // stage to declare the option.
        if (!options.containsKey(optionName)) {
            throw new WebApplicationException("Unable to find service option: " + serviceName + "/" + optionName, NOT_FOUND);
        }

        try {
            options.put(optionName, optionValue);
            serviceConfigurationManager.addOrUpdateService(serviceConfiguration, stageInterface.getOptions());

            return Response.ok().build();

        } catch (ServiceConfigurationException e) {
            // Only save failures are caught here and wrapped as a 500.
            logger.error("Error setServiceOption", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Returns the stored pool size as JSON. It answers 404 when the manager has none for the name,
     * and 500 with the exception message as the body on any failure.
     */
    @GET
    @Path("/{serviceName}/poolSize")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getPoolSize(@PathParam("serviceName") String serviceName) {
        try {

            Integer poolSize = serviceConfigurationManager.getPoolSize(serviceName);
            if (poolSize==null) {
                return Response.status(Status.NOT_FOUND).build();
            }

            return Response.ok(poolSize).build();

        } catch (Exception e) {
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        }
    }

    /**
     * An unknown service is signalled by ServiceNotFoundConfigurationException and mapped to 404.
     * Any other failure gives 500 with the message; the specific catch must stay before the
     * general one.
     */
    @POST
    @Path("/{serviceName}/poolSize")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response setPoolSize(@PathParam("serviceName") String serviceName, Integer poolSize) {

        try {
            serviceConfigurationManager.setPoolSize(serviceName, poolSize);
            return Response.ok().build();
        } catch (ServiceNotFoundConfigurationException e) {
            return Response.status(Status.NOT_FOUND).build();
        } catch (Exception e) {
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        }

    }

    @GET
    @Path("/defaultPoolSize")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDefaultPoolSize() {

        try {
            // The primitive int is boxed into the JSON response entity.
            int poolSize = serviceConfigurationManager.getDefaultDataflowPoolSize();
            return Response.ok(poolSize).build();

        } catch (Exception e) {
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        }
    }

    @POST
    @Path("/defaultPoolSize")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response setDefaultPoolSize(Integer poolSize) {

        try {
            serviceConfigurationManager.setDefaultDataflowPoolSize(poolSize);
            return Response.ok().build();

        } catch (Exception e) {
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        }
    }
}
