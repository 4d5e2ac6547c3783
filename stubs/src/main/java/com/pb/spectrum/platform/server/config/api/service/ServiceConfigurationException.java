// Stand-in for the server's service configuration error.
package com.pb.spectrum.platform.server.config.api.service;

public class ServiceConfigurationException extends Exception {
    public ServiceConfigurationException(String message) {
        super(message);
    }
}
