// Stand-in for the server's unknown-service error.
package com.pb.spectrum.platform.server.config.api.service;

public class ServiceNotFoundConfigurationException extends ServiceConfigurationException {
    public ServiceNotFoundConfigurationException(String message) {
        super(message);
    }
}
