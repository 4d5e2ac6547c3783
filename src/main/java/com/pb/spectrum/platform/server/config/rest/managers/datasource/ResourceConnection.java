package com.pb.spectrum.platform.server.config.rest.managers.datasource;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pb.spectrum.api.security.Securable;

import java.io.Serializable;

/**
 * One data-source connection of either kind, as listed by /datasources/connections and named in
 * a test request. As a securable it is identified by name under the given ACL type.
 */
public class ResourceConnection extends Securable {
    private String id;
    private String name;
    private ConnectionType connectionType;
    private String aclType;

    public ResourceConnection() {
    }

    public ResourceConnection(String id, String name, ConnectionType connectionType, String aclType) {
        this.id = id;
        this.name = name;
        this.connectionType = connectionType;
        this.aclType = aclType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    @JsonIgnore
    @Override
    public Serializable getIdentifier() {
        return name;
    }

    @JsonIgnore
    @Override
    public String getType() {
        return aclType;
    }
}
