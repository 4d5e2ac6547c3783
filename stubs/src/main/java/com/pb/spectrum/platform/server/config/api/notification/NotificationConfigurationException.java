// Stand-in for the server's notification error: a bad address, a missing transport or a failed send.
package com.pb.spectrum.platform.server.config.api.notification;

public class NotificationConfigurationException extends Exception {
    public NotificationConfigurationException(String message) {
        super(message);
    }

    public NotificationConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
