// Stand-in for the server's resource status: whether a resource could start, and why not.
package com.pb.spectrum.platform.server.config.api.cluster;

public class ResourceStatus {
    private final Status status;
    private final String comments;

    public ResourceStatus(Status status, String comments) {
        this.status = status;
        this.comments = comments;
    }

    public Status getStatus() {
        return status;
    }

    public String getComments() {
        return comments;
    }

    /**
     * Always true here: nothing is launched, so a status is settled when it is written.
     */
    public boolean isDone() {
        return true;
    }
}
