// Stand-in for the server's entity note: a subject, body and tags attached to one metadata entity.
package com.pb.spectrum.platform.server.config.api.metadata.note;

import java.util.List;

public class EntityNote {
    private String id;
    private Object parentId;
    private EntityTypeDefinition typeDefinition;
    private List<String> tags;
    private String subject;
    private String body;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getParentId() {
        return parentId;
    }

    public void setParentId(Object parentId) {
        this.parentId = parentId;
    }

    public EntityTypeDefinition getTypeDefinition() {
        return typeDefinition;
    }

    public void setTypeDefinition(EntityTypeDefinition typeDefinition) {
        this.typeDefinition = typeDefinition;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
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
}
