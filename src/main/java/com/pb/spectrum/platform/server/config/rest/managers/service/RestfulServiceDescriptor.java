/*
 * Wraps one service name. nameComparator orders descriptors by that name and throws
 * NullPointerException when it meets a null name.
 */
package com.pb.spectrum.platform.server.config.rest.managers.service;

import java.util.Comparator;

/**
 * A service offered through the product API, by name.
 */
public class RestfulServiceDescriptor {
    public static final Comparator<RestfulServiceDescriptor> nameComparator = Comparator.comparing(RestfulServiceDescriptor::getName);

    private final String name;

    public RestfulServiceDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
