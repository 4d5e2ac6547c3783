// Stand-in for the server's version: a flow definition as it is saved, committed, exposed and run, with the id of that version.
package com.pb.spectrum.platform.server.config.api.versioning;

import com.pb.spectrum.platform.server.config.api.flow.EntityType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;

public abstract class Version implements Serializable {
    private String id;

    public abstract String getEntityId();

    public abstract EntityType getEntityType();

    @XmlTransient
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
