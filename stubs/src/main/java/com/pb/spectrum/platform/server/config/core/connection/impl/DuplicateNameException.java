// Stand-in for the server's error for a resource connection name already in use for its type.
package com.pb.spectrum.platform.server.config.core.connection.impl;

public class DuplicateNameException extends Exception {
    public DuplicateNameException(String message) {
        super(message);
    }
}
