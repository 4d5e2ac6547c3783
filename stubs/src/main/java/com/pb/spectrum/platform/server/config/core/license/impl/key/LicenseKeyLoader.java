// Stand-in for the server's licence key reader: it reads no key format and refuses every key.
package com.pb.spectrum.platform.server.config.core.license.impl.key;

import com.pb.spectrum.platform.server.config.api.license.LicenseConfigurationException;

import java.io.Reader;

public class LicenseKeyLoader {
    public LicenseKey loadLicenseKey(Reader reader) throws LicenseConfigurationException {
        throw new LicenseConfigurationException("The licence key is refused");
    }
}
