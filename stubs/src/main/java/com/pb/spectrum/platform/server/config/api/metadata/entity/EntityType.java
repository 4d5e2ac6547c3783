// Stand-in for the server's metadata entity type: a node of the entity-type tree, naming the vertex label and the id and name properties of its entities.
package com.pb.spectrum.platform.server.config.api.metadata.entity;

import java.util.ArrayList;
import java.util.List;

public class EntityType {
    private String name;
    private String labelName;
    private String fieldIdName;
    private String fieldLabelName;
    private String uniqueFieldIdName;
    private List<EntityType> children = new ArrayList<>();
    private List<String> allParents = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getFieldIdName() {
        return fieldIdName;
    }

    public void setFieldIdName(String fieldIdName) {
        this.fieldIdName = fieldIdName;
    }

    public String getFieldLabelName() {
        return fieldLabelName;
    }

    public void setFieldLabelName(String fieldLabelName) {
        this.fieldLabelName = fieldLabelName;
    }

    public String getUniqueFieldIdName() {
        return uniqueFieldIdName;
    }

    public void setUniqueFieldIdName(String uniqueFieldIdName) {
        this.uniqueFieldIdName = uniqueFieldIdName;
    }

    public List<EntityType> getChildren() {
        return children;
    }

    public void setChildren(List<EntityType> children) {
        this.children = children;
    }

    /** The names of the types above this one, the nearest first. */
    public List<String> getAllParents() {
        return allParents;
    }

    public void setAllParents(List<String> allParents) {
        this.allParents = allParents;
    }
}
