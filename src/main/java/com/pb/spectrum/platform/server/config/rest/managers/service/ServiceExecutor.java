package com.pb.spectrum.platform.server.config.rest.managers.service;

import com.g1.dcg.stage.metadata.Option;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfiguration;
import com.pb.spectrum.platform.server.config.api.service.ServiceNotFoundConfigurationException;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptorProvider;
import com.pb.spectrum.platform.server.config.core.service.ServiceConfigurationManager;
import com.pb.spectrum.platform.server.runtime.api.service.ServiceRuntimeProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a service on the rows of a request. The options in effect are the stage's defaults, overlaid
 * by the service's stored option values, overlaid by the options of the request.
 */
public class ServiceExecutor {
    private StageDescriptorProvider stageDescriptorProvider;
    private ServiceConfigurationManager serviceConfigurationManager;
    private ServiceRuntimeProvider serviceRuntimeProvider;

    public void setStageDescriptorProvider(StageDescriptorProvider stageDescriptorProvider) {
        this.stageDescriptorProvider = stageDescriptorProvider;
    }

    public void setServiceConfigurationManager(ServiceConfigurationManager serviceConfigurationManager) {
        this.serviceConfigurationManager = serviceConfigurationManager;
    }

    public void setServiceRuntimeProvider(ServiceRuntimeProvider serviceRuntimeProvider) {
        this.serviceRuntimeProvider = serviceRuntimeProvider;
    }

    /**
     * @param remote
     *            false from the product API, the only caller; this server runs services locally
     *            and does not read it
     */
    public RestfulServiceData executeService(String serviceName, ProductServiceExecutionData data, boolean remote)
            throws ServiceNotFoundConfigurationException {
        StageMetadata stage = stageDescriptorProvider.getStage(serviceName);
        if (stage == null || !stage.isService()) {
            throw new ServiceNotFoundConfigurationException("Service not found: " + serviceName);
        }
        Map<String, String> options = new HashMap<>();
        for (Option option : stage.getStageInterface().getOptions()) {
            options.put(option.getName(), option.getDefaultValue());
        }
        ServiceConfiguration configuration = serviceConfigurationManager.getService(serviceName);
        if (configuration != null) {
            options.putAll(configuration.getAttributes());
        }
        if (data.getOptions() != null) {
            options.putAll(data.getOptions());
        }
        return new RestfulServiceData(serviceRuntimeProvider.execute(serviceName, options, data.getRows()), options);
    }
}
