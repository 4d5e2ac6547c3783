// Stand-in for the server's glossary conversation: the comments on one entity of a glossary type.
package com.pb.spectrum.platform.server.config.glossary;

import java.util.ArrayList;
import java.util.List;

public class GlossaryConversation {
    private String aclKey;
    private String entityName;
    private List<GlossaryConversationComment> comments = new ArrayList<>();

    public GlossaryConversation() {
    }

    public GlossaryConversation(String aclKey, String entityName) {
        this.aclKey = aclKey;
        this.entityName = entityName;
    }

    public String getAclKey() {
        return aclKey;
    }

    public void setAclKey(String aclKey) {
        this.aclKey = aclKey;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<GlossaryConversationComment> getComments() {
        return comments;
    }

    public void setComments(List<GlossaryConversationComment> comments) {
        this.comments = comments;
    }
}
