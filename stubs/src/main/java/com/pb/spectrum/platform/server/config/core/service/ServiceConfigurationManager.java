// Stand-in for the server's service configuration store: in memory, one configuration per service stage of the
// stage catalogue, starting from the stage's option defaults, and the pool sizes.
package com.pb.spectrum.platform.server.config.core.service;

import com.g1.dcg.stage.metadata.Option;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfiguration;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfigurationException;
import com.pb.spectrum.platform.server.config.api.service.ServiceNotFoundConfigurationException;
import com.pb.spectrum.platform.server.config.core.stage.StageConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceConfigurationManager {
    private final Map<String, ServiceConfiguration> services = new HashMap<>();
    private final Map<String, Integer> poolSizes = new HashMap<>();
    private int defaultDataflowPoolSize = 1;

    public ServiceConfigurationManager(StageConfigurationManager stageConfigurationManager) {
        for (StageMetadata stage : stageConfigurationManager.getStages()) {
            if (stage.isService()) {
                Map<String, String> defaults = new HashMap<>();
                for (Option option : stage.getStageInterface().getOptions()) {
                    defaults.put(option.getName(), option.getDefaultValue());
                }
                services.put(stage.getName(), new ServiceConfiguration(stage.getName(), defaults, new HashMap<>(defaults)));
            }
        }
    }

    public synchronized Collection<ServiceConfiguration> listServices() {
        List<ServiceConfiguration> copies = new ArrayList<>();
        for (ServiceConfiguration service : services.values()) {
            copies.add(copy(service));
        }
        return copies;
    }

    public synchronized ServiceConfiguration getService(String name) {
        ServiceConfiguration service = services.get(name);
        return service == null ? null : copy(service);
    }

    /**
     * Stores a copy; the values in effect are the stored attribute of each option, else its default.
     */
    public synchronized void addOrUpdateService(ServiceConfiguration service, List<Option> options) throws ServiceConfigurationException {
        Map<String, String> optionDefaults = new HashMap<>();
        for (Option option : options) {
            String value = service.getAttributes().get(option.getName());
            optionDefaults.put(option.getName(), value != null ? value : option.getDefaultValue());
        }
        services.put(service.getName(), new ServiceConfiguration(service.getName(), new HashMap<>(service.getAttributes()), optionDefaults));
    }

    /**
     * Null for an unknown service; a service without its own pool size has the default one.
     */
    public synchronized Integer getPoolSize(String name) {
        return services.containsKey(name) ? poolSizes.getOrDefault(name, defaultDataflowPoolSize) : null;
    }

    public synchronized void setPoolSize(String name, Integer poolSize) throws ServiceNotFoundConfigurationException {
        if (!services.containsKey(name)) {
            throw new ServiceNotFoundConfigurationException("Service not found: " + name);
        }
        poolSizes.put(name, checked(poolSize));
    }

    public synchronized int getDefaultDataflowPoolSize() {
        return defaultDataflowPoolSize;
    }

    public synchronized void setDefaultDataflowPoolSize(Integer poolSize) {
        defaultDataflowPoolSize = checked(poolSize);
    }

    private static int checked(Integer poolSize) {
        if (poolSize == null || poolSize < 1) {
            throw new IllegalArgumentException("Pool size must be at least 1: " + poolSize);
        }
        return poolSize;
    }

    private static ServiceConfiguration copy(ServiceConfiguration service) {
        return new ServiceConfiguration(service.getName(), new HashMap<>(service.getAttributes()),
                new HashMap<>(service.getOptionDefaults()));
    }
}
