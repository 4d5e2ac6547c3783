// Stand-in for the server's resource connection: a named connection of one type with its property values.
package com.pb.spectrum.platform.server.config.api.connection;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.api.security.Securable;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceConnectionDefinition extends Securable {
    private String id;
    private String name;
    private ResourceConnectionType connectionType;
    private Map<String, String> properties = new LinkedHashMap<>();
    private boolean readOnly;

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

    public ResourceConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ResourceConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @JsonIgnore
    @Override
    public Serializable getIdentifier() {
        return name;
    }

    @JsonIgnore
    @Override
    public String getType() {
        return connectionType == null ? null : "Resource Connection." + connectionType.getName();
    }
}
