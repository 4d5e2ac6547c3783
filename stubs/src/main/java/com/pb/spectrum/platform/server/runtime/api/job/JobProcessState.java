// Stand-in for the server's job state: the states of a job run, written as the lower-case status text runs store.
package com.pb.spectrum.platform.server.runtime.api.job;

public enum JobProcessState {
    RUNNING, REPORTING, PAUSED, SUCCEEDED, FAILED, CANCELLED;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
