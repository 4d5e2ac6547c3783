// Stand-in for the server's registered product module: its name, whether it is a singleton, and its resource defaults.
package com.pb.spectrum.platform.server.config.core.resource.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

public class ProductResourceModule {
    private ProductResourceProduct product;
    private String name;
    private String label;
    private boolean singleton;
    private int minimumMemory;
    private int maximumMemory;
    private String vmargs;
    private Map<String, String> javaProperties;
    private Map<String, String> environmentVariables;
    private int replyTimeout;

    @JsonIgnore
    public ProductResourceProduct getProduct() {
        return product;
    }

    public void setProduct(ProductResourceProduct product) {
        this.product = product;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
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
