/*
 * Immutable name and value pair for one configured service option; both fields are set once in the
 * constructor and only read afterwards.
 */
package com.pb.spectrum.platform.server.config.rest.managers.service.option;

/**
 * One configured option value of a service.
 */
public class ServiceOption {
    private final String name;
    private final String value;

    public ServiceOption(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
