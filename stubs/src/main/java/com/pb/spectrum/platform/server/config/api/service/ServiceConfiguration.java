// Stand-in for the server's service configuration: the stored option values of one service, and the values in effect.
package com.pb.spectrum.platform.server.config.api.service;

import java.util.Comparator;
import java.util.Map;

public class ServiceConfiguration {
    public static final Comparator<ServiceConfiguration> nameComparator = Comparator.comparing(ServiceConfiguration::getName);

    private final String name;
    private final Map<String, String> attributes;
    private final Map<String, String> optionDefaults;

    public ServiceConfiguration(String name, Map<String, String> attributes, Map<String, String> optionDefaults) {
        this.name = name;
        this.attributes = attributes;
        this.optionDefaults = optionDefaults;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getOptionDefaults() {
        return optionDefaults;
    }
}
