// Stand-in for the server's logging failure: an unknown logger or level.
package com.pb.spectrum.platform.server.config.api.logging;

public class LoggingConfigurationException extends Exception {
    public LoggingConfigurationException(String message) {
        super(message);
    }
}
