/*
 * Holds one module's registration details as a serializable value: its identity and label, whether
 * it is a singleton, and the memory, VM, property, environment and reply-timeout settings. Values
 * are set once through the full constructor and only read afterwards.
 */
package com.pb.spectrum.platform.server.config.rest.managers.resource;

import java.io.Serializable;
import java.util.Map;

public class ModuleRegistration implements Serializable {
    private String name;
    private String label;
    private boolean isSingleton;
    private int minimumMemory;
    private int maximumMemory;
    private String vmargs;
    private Map<String, String> javaProperties;
    private Map<String, String> environmentVariables;
    /**
     * Stays -1 only when the no-argument constructor is used; the full constructor always
     * overwrites it.
     */
    private int replyTimeout = -1;


    /**
     * The class has no setters, so an instance built here keeps null strings and maps, zero memory
     * values, false for the singleton flag and a reply timeout of -1.
     */
    public ModuleRegistration() {
    }

    /**
     * Stores both maps by reference, so later changes to the caller's maps show through the
     * getters.
     */
    public ModuleRegistration(String name, String label, boolean isSingleton, int minimumMemory, int maximumMemory, String vmargs, Map<String, String> javaProperties, Map<String, String> environmentVariables, int replyTimeout) {
        this.name = name;
        this.label = label;
        this.isSingleton = isSingleton;
        this.minimumMemory = minimumMemory;
        this.maximumMemory = maximumMemory;
        this.vmargs = vmargs;
        this.javaProperties = javaProperties;
        this.environmentVariables = environmentVariables;
        this.replyTimeout = replyTimeout;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the isSingleton
     */
    public boolean isSingleton() {
        return isSingleton;
    }

    /**
     * @return The minimumMemory.
     */
    public int getMinimumMemory() {
        return minimumMemory;
    }

    /**
     * @return The maximumMemory.
     */
    public int getMaximumMemory() {
        return maximumMemory;
    }

    /**
     * @return The vmargs.
     */
    public String getVmargs() {
        return vmargs;
    }

    /**
     * @return The javaProperties
     */
    public Map<String, String> getJavaProperties() {
        return javaProperties;
    }

    /**
     * @return The environment variables
     */
    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    /**
     * @return The replyTimeout
     */
    public int getReplyTimeout() {
        return replyTimeout;
    }
}
