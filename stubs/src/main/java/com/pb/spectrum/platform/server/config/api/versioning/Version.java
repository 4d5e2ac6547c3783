// Stand-in for the server's version: a flow definition as it is committed, exposed and run.
package com.pb.spectrum.platform.server.config.api.versioning;

import com.pb.spectrum.platform.server.config.api.flow.EntityType;

import java.io.Serializable;

public abstract class Version implements Serializable {
    public abstract String getEntityId();

    public abstract EntityType getEntityType();
}
