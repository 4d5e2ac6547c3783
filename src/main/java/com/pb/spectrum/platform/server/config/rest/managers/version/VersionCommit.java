package com.pb.spectrum.platform.server.config.rest.managers.version;

import com.pb.spectrum.platform.server.common.api.flows.FlowModel;

/**
 * JSON body of POST /versions: the flow model to commit, with the version's name and comment.
 */
public class VersionCommit {
    private FlowModel version;
    private String name;
    private String comment;

    public FlowModel getVersion() {
        return version;
    }

    public void setVersion(FlowModel version) {
        this.version = version;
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
}
