// Stand-in for the server's version store error.
package com.pb.spectrum.platform.server.config.core.versioning;

import com.pb.spectrum.platform.server.common.api.SpectrumException;

public class VersionConfigurationException extends SpectrumException {
    public VersionConfigurationException(String message) {
        super(message);
    }
}
