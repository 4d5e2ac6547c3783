// Stand-in for the server's dataflow template descriptor: a template's name, type, last change and version.
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import java.util.Date;

public class DataflowTemplateDescriptor {
    private final String name;
    private final DataflowTypeModel type;
    private final Date lastModifiedDate;
    private final String version;

    public DataflowTemplateDescriptor(String name, DataflowTypeModel type, Date lastModifiedDate, String version) {
        this.name = name;
        this.type = type;
        this.lastModifiedDate = lastModifiedDate;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public DataflowTypeModel getType() {
        return type;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getVersion() {
        return version;
    }
}
