/*
 * Holds one diagram node for JSON output: the id that links refer to, a display name and type, a
 * property map, and two grouping fields.
 */
package com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * A diagram node. A node may be a group itself (isGroup) and may belong to the group of another
 * node (group, that node's id).
 */
public class GoVertex {

    private String id;
    private String name;
    private String type;
    private Map<String, Object> properties;
    private boolean isGroup;
    private String group;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    /**
     * Pinned to isGroup because a boolean getter named isGroup would otherwise map to the property
     * group and clash with the group id below.
     */
    @JsonProperty("isGroup")
    public boolean isGroup() {
        return isGroup;
    }

    /**
     * setGroup is overloaded, so the annotations tell Jackson which overload fills which property;
     * this boolean one fills isGroup.
     */
    @JsonProperty("isGroup")
    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    @JsonProperty("group")
    public String getGroup() {
        return group;
    }

    /**
     * The String overload fills group, the id of the enclosing node.
     */
    @JsonProperty("group")
    public void setGroup(String group) {
        this.group = group;
    }
}
