// Stand-in for the server's glossary entity: a business entity with its attributes, tags, lock and workflow state.
package com.pb.spectrum.platform.server.config.glossary;

import java.util.ArrayList;
import java.util.List;

public class EntityDefinition {
    public enum Status {
        DRAFT, PENDING, PUBLISHED
    }

    private String entityKey;
    private String name;
    private String description;
    private List<String> tags = new ArrayList<>();
    private List<Attribute> attributes = new ArrayList<>();
    private Status status = Status.DRAFT;
    private int level;
    private String workflowAction;
    private String createdBy;
    private String modifiedBy;
    private String lockedBy;

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The approval level whose approvers act next while the entity is pending.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getWorkflowAction() {
        return workflowAction;
    }

    public void setWorkflowAction(String workflowAction) {
        this.workflowAction = workflowAction;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public static class Attribute {
        private String name;
        private String type;
        private String semanticType;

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

        public String getSemanticType() {
            return semanticType;
        }

        public void setSemanticType(String semanticType) {
            this.semanticType = semanticType;
        }
    }
}
