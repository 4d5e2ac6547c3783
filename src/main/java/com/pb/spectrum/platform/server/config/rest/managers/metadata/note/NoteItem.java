/*
 * Plain bean with an empty constructor and one that fills it from an EntityNote. All fields start
 * null in the empty one.
 */
package com.pb.spectrum.platform.server.config.rest.managers.metadata.note;

import com.pb.spectrum.platform.server.config.api.metadata.note.EntityNote;

import java.util.List;

/**
 * An entity note as the note browser sends and receives it: the note and the type and id of the
 * entity it is attached to.
 */
public class NoteItem {

    private String id;
    private String subject;
    private String body;
    private List<String> tags;
    private String entityId;
    private String entityType;

    public NoteItem() {
    }

    /**
     * Copies id, subject, body and tags from the note; entityId and entityType stay null, so the
     * caller must set them. The tags are stored as the list the note returns, without making a new
     * one.
     */
    public NoteItem(EntityNote note) {
        this.id = note.getId();
        this.subject = note.getSubject();
        this.body = note.getBody();
        this.tags = note.getTags();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
}
