package com.pb.spectrum.platform.server.config.rest.common.datasource.fileserver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pb.spectrum.api.security.Securable;

import java.io.Serializable;

/**
 * REST form of a file-server connection. As a securable it is identified by name under the ACL
 * type shared by all data-source connections.
 */
public class FSConnection extends Securable {
    private String connectionId;
    private String name;
    private String url;

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @JsonIgnore
    @Override
    public Serializable getIdentifier() {
        return name;
    }

    @JsonIgnore
    @Override
    public String getType() {
        return "Resource Connection.Data Source";
    }
}
