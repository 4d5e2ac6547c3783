// Stand-in for the server's expiration settings error.
package com.pb.spectrum.platform.server.config.api.expiration;

public class ExpirationConfigurationException extends Exception {
    public ExpirationConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
