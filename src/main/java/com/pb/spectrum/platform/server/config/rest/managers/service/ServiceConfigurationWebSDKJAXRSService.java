/*
 * Serves REST operations under /services that read and write all options of a service at once.
 * Options travel either as a name-to-value map or as a list of option descriptors with current
 * values, and a further operation returns a service's input schema. Every operation looks up the
 * stage metadata by service name first; the option operations then fetch the stored configuration.
 * Writes pass each submitted option through validateOption, put accepted values into the
 * configuration's attribute map and save it with addOrUpdateService. Listing descriptors first
 * refreshes the legal values of options bound to a product and module from the product resource
 * configuration manager.
 */
package com.pb.spectrum.platform.server.config.rest.managers.service;

import static com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo.params;
import static javax.ws.rs.core.Response.Status.NOT_FOUND;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.stage.metadata.LegalValue;
import com.g1.dcg.stage.metadata.Option;
import com.g1.dcg.stage.metadata.Schema;
import com.g1.dcg.stage.metadata.StageInterface;
import com.pb.spectrum.platform.server.common.api.KeyValue;
import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfiguration;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfigurationException;
import com.pb.spectrum.platform.server.config.core.resource.ProductResourceConfigurationManager;
import com.pb.spectrum.platform.server.config.core.service.ServiceConfigurationManager;
import com.pb.spectrum.platform.server.config.core.stage.StageConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.productapi.service.ServiceOptions;
import com.pb.spectrum.platform.server.config.rest.managers.service.option.ServiceOptionValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/services")
@Manager
public class ServiceConfigurationWebSDKJAXRSService {

    private static final Logger log = LoggerFactory.getLogger(ServiceConfigurationWebSDKJAXRSService.class);

    /**
     * Used both as the path parameter name and as the key of the service name in localized error
     * parameters.
     */
    private static final String SERVICE_NAME = "serviceName";
    /**
     * Keys under which the option name and value are passed to localized error messages.
     */
    private static final String OPTION_NAME = "optionName";
    private static final String OPTION_VALUE = "optionValue";

    private StageConfigurationManager stageConfigurationManager;

    private ServiceConfigurationManager serviceConfigurationManager;

    /**
     * Supplies the resource configuration names that become legal values of options bound to a
     * product and module.
     */
    private ProductResourceConfigurationManager productResourceConfigurationManager;

    public void setStageConfigurationManager(StageConfigurationManager stageConfigurationManager) {
        this.stageConfigurationManager = stageConfigurationManager;
    }

    public void setServiceConfigurationManager(ServiceConfigurationManager serviceConfigurationManager) {
        this.serviceConfigurationManager = serviceConfigurationManager;
    }

    public void setProductResourceConfigurationManager(ProductResourceConfigurationManager productResourceConfigurationManager) {
        this.productResourceConfigurationManager = productResourceConfigurationManager;
    }

    /**
     * @param serviceName Name of the service
     * @return The option names of a given service with their default values overlaid by the configured ones
     */
    @GET
    @Path("/{serviceName}")
    @Produces(MediaType.APPLICATION_JSON)
    public ServiceOptions getServiceConfiguration(@PathParam(SERVICE_NAME) String serviceName) {

        // validate services exist -- from stage configuration manager
        StageMetadata stage = stageConfigurationManager.getStage(serviceName);
        if (stage == null) {
            throw new WebApplicationException("Service not found: " + serviceName, NOT_FOUND);
        }

        // Get the collection of options, initialized to defaults
        Map<String, String> options = new HashMap<String, String>(getDefaultOptionValues(stage.getStageInterface()));

        ServiceConfiguration serviceConfiguration = serviceConfigurationManager.getService(serviceName);
        if (serviceConfiguration == null) {
            // A missing stage and a missing configuration both give 404, but in different forms: a
            // plain message versus a localized error with the service name as parameter.
            final Map<String, Object> params = params(new KeyValue(SERVICE_NAME, serviceName));
            throw new SpectrumWebApplicationException(new LocalizedErrorInfo("Unable to find service", "pb.service.options.serviceNotFound", params), 404);
        }

        // Overlay the actual configuration values
        options.putAll(serviceConfiguration.getOptionDefaults());

        // Example: stage defaults a=1, b=2 and stored values b=5 give a=1, b=5; a stored key that
        // the stage does not declare is returned as well.
        return new ServiceOptions(options, null, null);
    }

    /**
     * Sets the given options from a name-to-value map; options absent from the request keep their
     * stored values. Entries are validated and put one by one, so the first invalid entry throws
     * from validateOption before addOrUpdateService is reached, and this call saves nothing. An
     * empty map still saves the unchanged configuration.
     */
    @PUT
    @Path("/{serviceName}")
    @Consumes(MediaType.APPLICATION_JSON)
    public void setServiceConfiguration(@PathParam(SERVICE_NAME) String serviceName, ServiceOptions serviceOptions) {

        StageMetadata stageDescriptor = stageConfigurationManager.getStage(serviceName);
        if (stageDescriptor == null) {
            throw new SpectrumWebApplicationException(
                "Unable to find service: " + serviceName, "pb.service.options.serviceNotFound", Response.Status.NOT_FOUND.getStatusCode(), new KeyValue(SERVICE_NAME, serviceName));
        }

        try {

            ServiceConfiguration serviceConfiguration = serviceConfigurationManager.getService(serviceName);
            if (serviceConfiguration == null) {
                throw new WebApplicationException("Service not found: " + serviceName, NOT_FOUND);
            }

            StageInterface stageInterface = stageDescriptor.getStageInterface();
            Map<String, String> options = serviceConfiguration.getAttributes();

            for (Map.Entry<String, String> serviceOption : serviceOptions.getOptions().entrySet()) {
                // Validate that the option exists and, if it allows only specific values, that the new value matches one of them
                validateOption(stageInterface, serviceOption.getKey(), serviceOption.getValue());
                options.put(serviceOption.getKey(), serviceOption.getValue());
            }

            serviceConfigurationManager.addOrUpdateService(serviceConfiguration, stageInterface.getOptions());

        } catch (ServiceConfigurationException e) {
            log.error("Error setServiceConfiguration", e);
            // Save failures are reported as a localized error carrying the exception message.
            throw new SpectrumWebApplicationException(e, new LocalizedErrorInfo(e.getMessage()));
        }
    }

    /**
     * Lists every option the stage declares, in declaration order, each paired with its value from
     * the configuration's option defaults, or null when none is stored. Stored values for
     * undeclared options are not listed.
     */
    @GET
    @Path("/{serviceName}/options")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ServiceOptionValue> listServiceOptions(@PathParam(SERVICE_NAME) String serviceName) {
        try {

            // validate service exists -- from stage configuration manager
            StageMetadata stage = stageConfigurationManager.getStage(serviceName);
            if (stage == null) {
                throw new WebApplicationException("Service not found: " + serviceName, NOT_FOUND);
            }

            ServiceConfiguration serviceConfiguration = serviceConfigurationManager.getService(serviceName);
            if (serviceConfiguration == null) {
                throw new WebApplicationException("Service not found: " + serviceName, NOT_FOUND);
            }

            List<ServiceOptionValue> options = new ArrayList<ServiceOptionValue>();

            for (Option option : stage.getStageInterface().getOptions()) {
                // setLegalValues changes the Option object it is given and returns that same
                // object.
                option = setLegalValues(option);
                options.add(new ServiceOptionValue(option, serviceConfiguration.getOptionDefaults().get(option.getName())));
            }

            return options;

        } catch (WebApplicationException e) {
            // Rethrown unchanged so the 404s above keep their status; anything else, including a
            // failure while listing product resources, is logged and wrapped.
            log.error("Error listServiceOptions", e);
            throw e;
        } catch (Exception e) {
            log.error("Error listServiceOptions", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Follows the same write flow as setServiceConfiguration, but each entry names its option
     * through its descriptor and carries the new value as its current value. No other descriptor
     * fields are read, and an empty list still saves the configuration unchanged.
     */
    @PUT
    @Path("/{serviceName}/options")
    public void setServiceOptions(@PathParam(SERVICE_NAME) String serviceName, List<ServiceOptionValue> serviceOptions)
    {

        StageMetadata stageDescriptor = stageConfigurationManager.getStage(serviceName);
        if (stageDescriptor == null) {
            throw new SpectrumWebApplicationException(
                "Unable to find service: " + serviceName, "pb.service.options.serviceNotFound", Response.Status.NOT_FOUND.getStatusCode(), new KeyValue(SERVICE_NAME, serviceName));
        }

        try {

            ServiceConfiguration serviceConfiguration = serviceConfigurationManager.getService(serviceName);
            if (serviceConfiguration == null) {
                throw new WebApplicationException("Service not found: " + serviceName, NOT_FOUND);
            }

            StageInterface stageInterface = stageDescriptor.getStageInterface();

            Map<String, String> options = serviceConfiguration.getAttributes();

            for (ServiceOptionValue serviceOption : serviceOptions) {
                validateOption(stageInterface, serviceOption.getOption().getName(), serviceOption.getCurrentValue());
                options.put(serviceOption.getOption().getName(), serviceOption.getCurrentValue());
            }

            serviceConfigurationManager.addOrUpdateService(serviceConfiguration, stageInterface.getOptions());

        } catch (ServiceConfigurationException e) {
            log.error("Error setServiceOptions", e);
            throw new SpectrumWebApplicationException(e, new LocalizedErrorInfo(e.getMessage()));
        }
    }

    /**
     * Returns the schema of the stage's first input port. A stage with no interface or no input
     * ports gives 404 with a schema-not-found error, distinct from the service-not-found error.
     */
    @GET
    @Path("/{serviceName}/inputschema")
    @Produces(MediaType.APPLICATION_JSON)
    public Schema getStageInterface(@PathParam(SERVICE_NAME) String serviceName) {
        try {
            StageMetadata stageDescriptor = stageConfigurationManager.getStage(serviceName);
            if (stageDescriptor == null) {
                throw new SpectrumWebApplicationException(
                    "Unable to find service: " + serviceName, "pb.service.options.serviceNotFound", Response.Status.NOT_FOUND.getStatusCode(), new KeyValue(SERVICE_NAME, serviceName));
            }
            StageInterface stageInterface = stageDescriptor.getStageInterface();
            if (stageInterface != null && stageInterface.getInputPorts() != null && stageInterface.getInputPorts().size() > 0) {
                return stageInterface.getInputPorts().get(0).getSchema();
            }
            throw new SpectrumWebApplicationException(
                "Unable to find schema for service: " + serviceName, "pb.service.options.schemaNotFound", Response.Status.NOT_FOUND.getStatusCode(), new KeyValue(SERVICE_NAME, serviceName));
        } catch (WebApplicationException e) {
            // WebApplicationExceptions are rethrown unchanged so their status survives; only other
            // exceptions are logged and wrapped.
            throw e;
        } catch (Exception e) {
            log.error("Error getStageInterface", e);
            throw new SpectrumWebApplicationException(e, new LocalizedErrorInfo(e.getMessage()));
        }
    }

    /**
     * Throws unless the stage interface declares an option with exactly this name, and answers an
     * unknown name with 406 rather than 404. When the option lists legal values, a single-select
     * value must equal one of them: with legal values Y and N, the value X is rejected with 406.
     * An option with no legal values accepts any value.
     */
    private void validateOption(StageInterface stageInterface, String name, String value) {

        Option foundOption = null;
        for (Option option : stageInterface.getOptions()) {
            if (option.getName().equals(name)) {
                foundOption = option;
                break;
            }
        }

        if (foundOption == null) {
            final Map<String, Object> params = params(new KeyValue(OPTION_NAME, name));
            throw new SpectrumWebApplicationException(new LocalizedErrorInfo("Unable to find option: " + name, "pb.service.options.optionNotFound", params), Response.Status.NOT_ACCEPTABLE.getStatusCode());
        }

        // If the option allows only specific values, then validate that the new value matches one of them
        if (foundOption.getLegalValues().size() > 0) {
            // Only the value of each LegalValue is compared.
            Set<String> legalValues = foundOption.getLegalValues().stream().map(lv -> lv.getValue()).collect(Collectors.toSet());

            // Multiselect options are not checked against the legal values
            if (!legalValues.contains(value) && !foundOption.isMultiselect()) {
                throw new SpectrumWebApplicationException("Illegal option value: " + name + "=" + value, "pb.services.options.server.invalidOptionValue",
                    Response.Status.NOT_ACCEPTABLE.getStatusCode(), new KeyValue(OPTION_NAME, name), new KeyValue(OPTION_VALUE, value));
            }
        }

    }

    // options bound to a product module take their legal values from that module's resource configurations
    private Option setLegalValues(Option option) throws Exception {

        // Both product and module must be set, otherwise the option's legal values are left as
        // they are. Each resource configuration name fills all three LegalValue fields, and if the
        // manager lists none the option ends up with no legal values.
        if (option.getProduct() != null && option.getModule() != null) {

            // Cleared first so the result holds only the current resource names, not ones added by
            // an earlier call on the same Option.
            option.getLegalValues().clear();
            productResourceConfigurationManager.listProductResourceConfigurations(option.getProduct(), option.getModule())
                .forEach(cf -> option.addLegalValue(new LegalValue(cf.getName(), cf.getName(), cf.getName())));

        }


        return option;
    }

    /**
     * Maps each declared option name to its declared default, which may be null. A null interface
     * or option list gives an empty map, and for repeated names the last declaration wins.
     */
    private Map<String, String> getDefaultOptionValues(StageInterface stageInterface) {

        Map<String, String> defaultValues = new HashMap<String, String>();

        if (stageInterface != null && stageInterface.getOptions() != null) {
            for (Option option : stageInterface.getOptions()) {
                defaultValues.put(option.getName(), option.getDefaultValue());
            }
        }

        return defaultValues;
    }

}
