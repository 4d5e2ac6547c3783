// Stand-in for the server's glossary notification: a message to one user about an entity.
package com.pb.spectrum.platform.server.config.glossary;

import java.util.UUID;

public class GlossaryNotification {
    private String key;
    private String user;
    private String message;
    private String entityName;
    private long timestamp;

    public GlossaryNotification() {
    }

    public GlossaryNotification(String user, String message, String entityName) {
        this.key = UUID.randomUUID().toString();
        this.user = user;
        this.message = message;
        this.entityName = entityName;
        this.timestamp = System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
