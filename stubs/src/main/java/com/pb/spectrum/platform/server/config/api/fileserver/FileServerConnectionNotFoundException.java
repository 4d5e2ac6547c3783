// Stand-in for the server's error for an unknown file-server connection.
package com.pb.spectrum.platform.server.config.api.fileserver;

public class FileServerConnectionNotFoundException extends FileServerConfigurationException {
    public FileServerConnectionNotFoundException(String name) {
        super("A file server connection with name '" + name + "' could not be found");
    }
}
