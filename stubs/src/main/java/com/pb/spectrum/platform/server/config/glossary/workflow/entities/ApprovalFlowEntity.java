// Stand-in for the server's approval flow: the numbered approval levels of one glossary type and their approver roles.
package com.pb.spectrum.platform.server.config.glossary.workflow.entities;

import java.util.ArrayList;
import java.util.List;

public class ApprovalFlowEntity {
    private String entityType;
    private boolean enabled;
    private List<ApprovalLevel> levels = new ArrayList<>();

    public ApprovalFlowEntity() {
    }

    public ApprovalFlowEntity(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<ApprovalLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<ApprovalLevel> levels) {
        this.levels = levels;
    }

    public static class ApprovalLevel {
        private int levelNumber;
        private List<String> roles = new ArrayList<>();

        public int getLevelNumber() {
            return levelNumber;
        }

        public void setLevelNumber(int levelNumber) {
            this.levelNumber = levelNumber;
        }

        public List<String> getRoles() {
            return roles;
        }

        public void setRoles(List<String> roles) {
            this.roles = roles;
        }
    }
}
