// Stand-in for the server's activity model: the JSON view of an activity's metadata.
package com.pb.spectrum.platform.server.common.api.flows.processflow;

public class ActivityMetadataModel {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
