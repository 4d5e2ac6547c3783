// Stand-in for the server's ACL type of one resource connection type.
package com.pb.spectrum.platform.server.config.api.connection;

public class ResourceConnectionSecurableType {
    private final String name;
    private final String label;

    public ResourceConnectionSecurableType(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
