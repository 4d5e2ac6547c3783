// Stand-in for the server's activity metadata: the name and type of a flow that a process flow can run.
package com.pb.spectrum.platform.server.config.api.processflow;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class ActivityMetadata implements Serializable {
    private String name;
    private String type;

    public ActivityMetadata() {
    }

    public ActivityMetadata(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
