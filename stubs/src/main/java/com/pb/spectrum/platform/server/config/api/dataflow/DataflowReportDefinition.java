// Stand-in for the server's dataflow report: a report a dataflow produces, named after its report template, and whether its query is embedded in the flow.
package com.pb.spectrum.platform.server.config.api.dataflow;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class DataflowReportDefinition implements Serializable {
    private String name;
    private boolean useEmbeddedQuery;

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public boolean isUseEmbeddedQuery() {
        return useEmbeddedQuery;
    }

    public void setUseEmbeddedQuery(boolean useEmbeddedQuery) {
        this.useEmbeddedQuery = useEmbeddedQuery;
    }
}
