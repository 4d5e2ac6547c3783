// Stand-in for the server's glossary conversation comment: its text, author and time.
package com.pb.spectrum.platform.server.config.glossary;

public class GlossaryConversationComment {
    private String id;
    private String user;
    private String text;
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
