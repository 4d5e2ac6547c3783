// Stand-in for the server's folder error: a folder change that cannot be made.
package com.pb.spectrum.platform.server.config.api.folder;

public class FolderConfigurationException extends RuntimeException {
    public FolderConfigurationException(String message) {
        super(message);
    }

    public FolderConfigurationException(Throwable cause) {
        super(cause);
    }
}
