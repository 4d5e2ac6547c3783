// Stand-in for the server's audit log entry: who did what to which entity, and when.
package com.pb.spectrum.api.audit.query;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogEntry {
    /**
     * The fields that filters, searches, orders and reports name.
     */
    public static final List<String> FIELDS = List.of("id", "timestamp", "user", "type", "entity", "action");

    private String id;
    private Date timestamp;
    private String user;
    private String type;
    private String entity;
    private String action;
    private Map<String, String> additional = new LinkedHashMap<>();

    /**
     * The value of a field as text; the timestamp as epoch milliseconds.
     */
    public String get(String field) {
        switch (field) {
            case "id": return id;
            case "timestamp": return timestamp == null ? null : String.valueOf(timestamp.getTime());
            case "user": return user;
            case "type": return type;
            case "entity": return entity;
            case "action": return action;
            default: throw new IllegalArgumentException("Unknown audit field: " + field);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map<String, String> getAdditional() {
        return additional;
    }

    public void setAdditional(Map<String, String> additional) {
        this.additional = additional;
    }
}
