// Stand-in for the server's glossary history row: one workflow action taken on an entity.
package com.pb.spectrum.platform.server.config.glossary;

public class GlossaryEntityDefinitionHistory {
    private String entityKey;
    private String entityName;
    private String action;
    private int level;
    private String user;
    private long timestamp;
    private String comments;

    public GlossaryEntityDefinitionHistory() {
    }

    public GlossaryEntityDefinitionHistory(String entityKey, String entityName, String action, int level, String user,
            String comments) {
        this.entityKey = entityKey;
        this.entityName = entityName;
        this.action = action;
        this.level = level;
        this.user = user;
        this.timestamp = System.currentTimeMillis();
        this.comments = comments;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
