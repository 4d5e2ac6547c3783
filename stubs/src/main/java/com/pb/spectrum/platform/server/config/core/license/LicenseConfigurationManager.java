// Stand-in for the server's licence server: it holds the empty licence and refuses every key.
package com.pb.spectrum.platform.server.config.core.license;

import com.pb.spectrum.platform.server.config.api.license.License;
import com.pb.spectrum.platform.server.config.api.license.LicenseConfigurationException;
import com.pb.spectrum.platform.server.config.core.license.impl.key.LicenseKey;

import java.io.StringWriter;

import javax.xml.bind.JAXB;

public class LicenseConfigurationManager {
    private final License license = new License();

    public void updateConfiguration() throws LicenseConfigurationException {
    }

    public License getLicense() throws LicenseConfigurationException {
        return license;
    }

    public String getLicenseXML() throws LicenseConfigurationException {
        StringWriter xml = new StringWriter();
        JAXB.marshal(license, xml);
        return xml.toString();
    }

    public void deployLicenseKey(LicenseKey licenseKey) throws LicenseConfigurationException {
        throw new LicenseConfigurationException("The licence key is refused");
    }
}
