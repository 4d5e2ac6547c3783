// Stand-in for the server's flow connection: a link from one named stage or activity to another.
package com.pb.spectrum.platform.server.config.api.flow;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class FlowConnection implements Serializable {
    private String from;
    private String to;

    @XmlAttribute
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @XmlAttribute
    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
