// Stand-in for the server's licence error: a licence or key that cannot be read or deployed.
package com.pb.spectrum.platform.server.config.api.license;

public class LicenseConfigurationException extends Exception {
    public LicenseConfigurationException(String message) {
        super(message);
    }

    public LicenseConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
