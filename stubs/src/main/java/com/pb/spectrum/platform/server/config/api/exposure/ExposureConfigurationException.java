// Stand-in for the server's exposure error: an entity that is not exposed.
package com.pb.spectrum.platform.server.config.api.exposure;

public class ExposureConfigurationException extends Exception {
    public ExposureConfigurationException(String message) {
        super(message);
    }
}
