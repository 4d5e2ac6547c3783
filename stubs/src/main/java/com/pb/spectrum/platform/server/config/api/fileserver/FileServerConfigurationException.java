// Stand-in for the server's file-server configuration error.
package com.pb.spectrum.platform.server.config.api.fileserver;

public class FileServerConfigurationException extends Exception {
    public FileServerConfigurationException(String message) {
        super(message);
    }
}
