// Stand-in for the server's product resource manager: the modules of the product resource data file and, in memory,
// the resources configured for them, with the status each create or update publishes. No resource is launched.
package com.pb.spectrum.platform.server.config.core.resource;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatus;
import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatusConfigurationProvider;
import com.pb.spectrum.platform.server.config.api.cluster.Status;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceConfiguration;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceConfigurationException;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceIdentifier;
import com.pb.spectrum.platform.server.config.core.resource.impl.ProductResourceInstance;
import com.pb.spectrum.platform.server.config.core.resource.impl.ProductResourceModule;
import com.pb.spectrum.platform.server.config.core.resource.impl.ProductResourceProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProductResourceConfigurationManager {
    private static final String STATUS_TYPE = "productResource";

    private final ObjectMapper mapper;
    private final ResourceStatusConfigurationProvider statuses;
    private final Map<String, ProductResourceModule> modules = new LinkedHashMap<>();
    private final Map<ProductResourceIdentifier, ProductResourceConfiguration> configurations = new LinkedHashMap<>();

    public ProductResourceConfigurationManager(ObjectMapper mapper, File products, ResourceStatusConfigurationProvider statuses)
            throws IOException {
        this.mapper = mapper;
        this.statuses = statuses;
        for (ProductResourceProduct product : mapper.readValue(products, ProductResourceProduct[].class)) {
            for (ProductResourceModule module : product.getModules()) {
                module.setProduct(product);
                modules.put(product.getName() + "/" + module.getName(), module);
            }
        }
    }

    public synchronized Collection<ProductResourceModule> listProductResourceModules() {
        return new ArrayList<>(modules.values());
    }

    public synchronized ProductResourceModule getModule(String product, String module) throws ProductResourceConfigurationException {
        ProductResourceModule found = modules.get(product + "/" + module);
        if (found == null) {
            throw new ProductResourceConfigurationException("Unknown module: " + product + "/" + module);
        }
        return found;
    }

    public synchronized void create(ProductResourceConfiguration configuration) throws ProductResourceConfigurationException {
        ProductResourceModule module = getModule(configuration.getProduct(), configuration.getModule());
        if (configurations.containsKey(configuration.getId())) {
            throw new ProductResourceConfigurationException("Resource already exists: " + configuration.getName());
        }
        configuration.setType("DB Resource." + module.getLabel());
        store(configuration);
    }

    public synchronized void update(ProductResourceConfiguration configuration) throws ProductResourceConfigurationException {
        if (!configurations.containsKey(configuration.getId())) {
            throw new ProductResourceConfigurationException("Resource not found: " + configuration.getName());
        }
        store(configuration);
    }

    public synchronized ProductResourceConfiguration get(ProductResourceIdentifier id) {
        ProductResourceConfiguration configuration = configurations.get(id);
        return configuration == null ? null : copy(configuration);
    }

    public synchronized Collection<ProductResourceConfiguration> listProductResourceConfigurations(String product, String module) {
        return configurations.values().stream()
                .filter(configuration -> configuration.getProduct().equals(product) && configuration.getModule().equals(module))
                .map(this::copy).collect(Collectors.toList());
    }

    public synchronized Collection<ProductResourceInstance> listProductResourceInstances() {
        List<ProductResourceInstance> instances = new ArrayList<>();
        for (ProductResourceConfiguration configuration : configurations.values()) {
            instances.add(new ProductResourceInstance(modules.get(configuration.getProduct() + "/" + configuration.getModule()),
                    configuration.getName()));
        }
        return instances;
    }

    public synchronized boolean isProductResourceConfigurationExist(String product, String module, String name) {
        return configurations.containsKey(new ProductResourceIdentifier(product, module, name));
    }

    public synchronized void delete(String product, String module, String name) throws ProductResourceConfigurationException {
        if (configurations.remove(new ProductResourceIdentifier(product, module, name)) == null) {
            throw new ProductResourceConfigurationException("Resource not found: " + name);
        }
        statuses.removeStatus(STATUS_TYPE, product + "." + module + "." + name);
    }

    /**
     * A null memory keeps the stored value.
     */
    public synchronized void setMemory(String product, String module, String name, Integer minimumMemory, Integer maximumMemory)
            throws ProductResourceConfigurationException {
        ProductResourceConfiguration configuration = configurations.get(new ProductResourceIdentifier(product, module, name));
        if (configuration == null) {
            throw new ProductResourceConfigurationException("Resource not found: " + name);
        }
        configuration = copy(configuration);
        if (minimumMemory != null) {
            configuration.setMinimumMemory(minimumMemory);
        }
        if (maximumMemory != null) {
            configuration.setMaximumMemory(maximumMemory);
        }
        store(configuration);
    }

    /**
     * Stores a copy and publishes its status: Unavailable when its memory range is empty.
     */
    private void store(ProductResourceConfiguration configuration) {
        ProductResourceConfiguration stored = copy(configuration);
        configurations.put(stored.getId(), stored);
        ResourceStatus status = stored.getMinimumMemory() > stored.getMaximumMemory()
                ? new ResourceStatus(Status.Unavailable, "Minimum memory " + stored.getMinimumMemory()
                        + " exceeds maximum memory " + stored.getMaximumMemory())
                : new ResourceStatus(Status.Available, null);
        statuses.setStatus(STATUS_TYPE, stored.getProduct() + "." + stored.getModule() + "." + stored.getName(), status);
    }

    private ProductResourceConfiguration copy(ProductResourceConfiguration configuration) {
        return mapper.convertValue(configuration, ProductResourceConfiguration.class);
    }
}
