// Stand-in for the server's version store error: no version under the given id.
package com.pb.spectrum.platform.server.config.core.versioning;

public class NoCurrentVersionConfigurationException extends VersionConfigurationException {
    public NoCurrentVersionConfigurationException(String message) {
        super(message);
    }
}
