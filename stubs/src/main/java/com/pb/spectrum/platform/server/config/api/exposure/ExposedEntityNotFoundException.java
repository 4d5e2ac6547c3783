// Stand-in for the server's exposure lookup failure: no version of the entity is exposed.
package com.pb.spectrum.platform.server.config.api.exposure;

public class ExposedEntityNotFoundException extends ExposureConfigurationException {
    public ExposedEntityNotFoundException(String message) {
        super(message);
    }
}
