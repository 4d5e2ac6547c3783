// Stand-in for the server's error for a file-server connection name already in use.
package com.pb.spectrum.platform.server.config.core.fileserver.impl;

import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConfigurationException;

public class DuplicateNameException extends FileServerConfigurationException {
    public DuplicateNameException(String message) {
        super(message);
    }
}
