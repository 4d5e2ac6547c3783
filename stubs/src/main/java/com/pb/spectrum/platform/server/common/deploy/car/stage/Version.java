// Stand-in for the server's version value.
package com.pb.spectrum.platform.server.common.deploy.car.stage;

public class Version {
    private final String version;

    public Version(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
