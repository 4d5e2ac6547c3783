// Stand-in for the server's product resource configuration: the settings of one pooled database resource.
package com.pb.spectrum.platform.server.config.api.resource;

import com.pb.spectrum.api.security.Securable;

import java.io.Serializable;
import java.util.Map;

public class ProductResourceConfiguration extends Securable {
    private String product;
    private String module;
    private String name;
    private String type;
    private int maxActive;
    private boolean override;
    private int minimumMemory;
    private int maximumMemory;
    private String vmargs;
    private Map<String, String> properties;
    private Map<String, String> javaProperties;
    private Map<String, String> environmentVariables;
    private int replyTimeout;

    public ProductResourceIdentifier getId() {
        return new ProductResourceIdentifier(product, module, name);
    }

    @Override
    public Serializable getIdentifier() {
        return name;
    }

    /**
     * "DB Resource." and the module label, as the manager fills it in.
     */
    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public boolean isOverride() {
        return override;
    }

    public void setOverride(boolean override) {
        this.override = override;
    }

    public int getMinimumMemory() {
        return minimumMemory;
    }

    public void setMinimumMemory(int minimumMemory) {
        this.minimumMemory = minimumMemory;
    }

    public int getMaximumMemory() {
        return maximumMemory;
    }

    public void setMaximumMemory(int maximumMemory) {
        this.maximumMemory = maximumMemory;
    }

    public String getVmargs() {
        return vmargs;
    }

    public void setVmargs(String vmargs) {
        this.vmargs = vmargs;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getJavaProperties() {
        return javaProperties;
    }

    public void setJavaProperties(Map<String, String> javaProperties) {
        this.javaProperties = javaProperties;
    }

    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    public int getReplyTimeout() {
        return replyTimeout;
    }

    public void setReplyTimeout(int replyTimeout) {
        this.replyTimeout = replyTimeout;
    }
}
