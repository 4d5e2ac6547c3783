// Stand-in for the server's resource connection type: its name and label.
package com.pb.spectrum.api.metadata.connection;

public class ResourceConnectionType {
    private String name;
    private String label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
