// Stand-in for the server's version history entry: one committed version of a flow.
package com.pb.spectrum.platform.server.config.core.versioning;

import java.util.Comparator;
import java.util.Date;

public class VersionHistory {
    private String versionId;
    private String name;
    private String comment;
    private String user;
    private Date timestamp;

    public static final Comparator<VersionHistory> timestampComparator = Comparator.comparing(VersionHistory::getTimestamp);

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
