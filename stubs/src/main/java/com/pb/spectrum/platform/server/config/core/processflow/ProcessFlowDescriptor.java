// Stand-in for the server's process flow descriptor: a stored process flow's name, last change and exposure.
package com.pb.spectrum.platform.server.config.core.processflow;

import java.util.Date;

public class ProcessFlowDescriptor {
    private String name;
    private Date lastModified;
    private boolean exposed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
}
