// Stand-in for the server's error for a read-only resource connection, which cannot be deleted.
package com.pb.spectrum.platform.server.config.core.connection.impl;

public class ReadOnlyResourceConnectionException extends Exception {
    public ReadOnlyResourceConnectionException(String message) {
        super(message);
    }
}
