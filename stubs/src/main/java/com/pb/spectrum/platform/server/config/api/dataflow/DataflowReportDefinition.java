// Stand-in for the server's dataflow report: a report a dataflow produces, named after its report template.
package com.pb.spectrum.platform.server.config.api.dataflow;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class DataflowReportDefinition implements Serializable {
    private String name;

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
