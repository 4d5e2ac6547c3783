// Stand-in for the server's checked error of the metadata entity API.
package com.pb.spectrum.platform.server.config.api.metadata.entity;

public class EntityException extends Exception {
    public EntityException(String message) {
        super(message);
    }
}
