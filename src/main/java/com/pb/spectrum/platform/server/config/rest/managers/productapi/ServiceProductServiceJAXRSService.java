/*
 * Exposes REST endpoints under /services that list the stages which are also configured services,
 * describe one such service with its configured option values, and run one through the injected
 * executor. The collaborators are injected through setters and shared by every request. start
 * registers Jackson mixins on the injected ObjectMapper so the field type classes serialize
 * through them. Each endpoint logs its failure, turns an AccessDeniedException into a 401
 * SpectrumWebApplicationException carrying a localized message key, and wraps any other Throwable
 * in a SpectrumWebApplicationException built from a SpectrumLocalizedException.
 */
package com.pb.spectrum.platform.server.config.rest.managers.productapi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.manager.ProductAPI;
import com.g1.dcg.stage.metadata.ConcreteFieldType;
import com.g1.dcg.stage.metadata.FieldType;
import com.g1.dcg.stage.metadata.ListFieldType;
import com.g1.dcg.stage.metadata.SchemaFieldType;
import com.g1.dcg.stage.metadata.marshal.ConcreteFieldTypeMixin;
import com.g1.dcg.stage.metadata.marshal.FieldTypeMixin;
import com.g1.dcg.stage.metadata.marshal.ListFieldTypeMixin;
import com.g1.dcg.stage.metadata.marshal.SchemaFieldTypeMixin;
import com.pb.spectrum.platform.server.common.api.KeyValue;
import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.common.remote.ServerDefinition;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfiguration;
import com.pb.spectrum.platform.server.config.api.stage.ServerStageDefaults;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptor;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptorProvider;
import com.pb.spectrum.platform.server.config.core.service.ServiceConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.service.ProductServiceExecutionData;
import com.pb.spectrum.platform.server.config.rest.managers.service.RestfulServiceData;
import com.pb.spectrum.platform.server.config.rest.managers.service.RestfulServiceDescriptor;
import com.pb.spectrum.platform.server.config.rest.managers.service.ServiceExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;

@ProductAPI
@Path("/services")
public class ServiceProductServiceJAXRSService {
    private static final Logger log = LoggerFactory.getLogger(ServiceProductServiceJAXRSService.class);
    /**
     * Message key sent with the 401 raised by getServices.
     */
    private static final String ACCESS_DENIED = "pb.auth.accessDenied";
    /**
     * These collaborators stay null until their setters run; an endpoint called before that hits a
     * NullPointerException, which its Throwable catch reports as a wrapped error.
     */
    private StageDescriptorProvider stageDescriptorProvider;
    private ServiceConfigurationManager serviceConfigurationManager;
    private ObjectMapper objectMapper;
    private ServiceExecutor serviceExecutor;

    public void setStageDescriptorProvider(StageDescriptorProvider stageDescriptorProvider) {
        this.stageDescriptorProvider = stageDescriptorProvider;
    }

    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    public void setServiceConfigurationManager(ServiceConfigurationManager serviceConfigurationManager) {
        this.serviceConfigurationManager = serviceConfigurationManager;
    }

    public void setServiceExecutor(ServiceExecutor executor) {
        this.serviceExecutor = executor;
    }

    /**
     * Changes the injected mapper itself, so the mixins apply to every component sharing that
     * instance; Jackson reads mixins when it first builds a serializer for a type, so this must
     * run before these types are serialized.
     */
    public void start() {
        objectMapper.addMixIn(FieldType.class, FieldTypeMixin.class);
        objectMapper.addMixIn(ConcreteFieldType.class, ConcreteFieldTypeMixin.class);
        objectMapper.addMixIn(ListFieldType.class, ListFieldTypeMixin.class);
        objectMapper.addMixIn(SchemaFieldType.class, SchemaFieldTypeMixin.class);
    }

    @GET
    @Produces({"application/json"})
    public Collection<RestfulServiceDescriptor> getServices() {
        try {
            // Configurations are indexed by name so each service stage is matched with one lookup;
            // if two configurations share a name, the one listed later replaces the earlier.
            Map<String, ServiceConfiguration> serviceConfigurationMap = new HashMap<>();
            List<RestfulServiceDescriptor> results = new ArrayList<>();

            for (ServiceConfiguration serviceConfiguration : this.serviceConfigurationManager.listServices()) {
                serviceConfigurationMap.put(serviceConfiguration.getName(), serviceConfiguration);
            }

            // A descriptor is produced only for a stage flagged as a service that also has a
            // configuration of the same name; a configuration with no matching service stage, or a
            // service stage with no configuration, is left out.
            Collection<StageMetadata> stageDescriptors = this.stageDescriptorProvider.getStages();
            stageDescriptors.stream().filter(StageMetadata::isService).forEach((stageDescriptor) -> {
                ServiceConfiguration serviceConfiguration = serviceConfigurationMap.get(stageDescriptor.getName());
                if (serviceConfiguration != null) {
                    results.add(new RestfulServiceDescriptor(serviceConfiguration.getName()));
                }
            });
            // Sorting makes the response order independent of the provider's stage order:
            // configured services B and A come back as A, B.
            Collections.sort(results, RestfulServiceDescriptor.nameComparator);
            return results;
        } catch (AccessDeniedException e) {
            log.error("Error getServices", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), ACCESS_DENIED);
            throw new SpectrumWebApplicationException(e, error, Response.Status.UNAUTHORIZED.getStatusCode());
        } catch (Throwable e) {
            log.error("Error getServices", e);
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    @GET
    @Path("/{serviceName}")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public StageDescriptor getServiceMetadata(@PathParam("serviceName") String serviceName) {

        try {
            // A missing stage and a stage that is not a service both return null, which JAX-RS
            // answers with 204 No Content rather than an error status.
            StageMetadata stageMetadata = this.stageDescriptorProvider.getStage(serviceName);
            if (stageMetadata == null) {
                log.warn("No stage with name " + serviceName + " available.");
                return null;
            } else if (!stageMetadata.isService()) {
                log.warn("Stage with name " + serviceName + " is not a service.");
                return null;
            } else {
                // The descriptor starts from the stage's own metadata; configured option values
                // are added only when a service configuration exists under the same name.
                StageDescriptor stageDescriptor = new StageDescriptor(stageMetadata);
                ServiceConfiguration serviceConfig = this.serviceConfigurationManager.getService(serviceName);
                if (serviceConfig != null) {
                    // The configuration's attributes become the option values of one
                    // ServerStageDefaults built on a new ServerDefinition.
                    ServerStageDefaults defaults = new ServerStageDefaults(new ServerDefinition());
                    defaults.setOptionValues(serviceConfig.getAttributes());
                    stageDescriptor.addServerStageDefaults(defaults);
                }

                return stageDescriptor;
            }
        } catch (AccessDeniedException e) {
            log.error("Error getServiceMetadata", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError");
            throw new SpectrumWebApplicationException(e, error, Response.Status.UNAUTHORIZED.getStatusCode());
        } catch (Throwable e) {
            log.error("Error getServiceMetadata", e);
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    @POST
    @Path("/{serviceName}/execute")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public RestfulServiceData executeService(@PathParam("serviceName") String serviceName, ProductServiceExecutionData data) {
        try {
            // The path's service name and the request body pass to the shared executor unchanged,
            // with false as the third argument.
            return this.serviceExecutor.executeService(serviceName, data, false);
        } catch (AccessDeniedException e) {
            log.error("Error executeService", e);
            // Built from the message and key directly, with an empty key-value array, instead of a
            // LocalizedErrorInfo; the status is still 401.
            throw new SpectrumWebApplicationException(e.getMessage(), "pb.auth.accessDenied", Response.Status.UNAUTHORIZED.getStatusCode(), new KeyValue[0]);
        } catch (Throwable e) {
            log.error("Error executeService", e);
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }


}
