// Stand-in for the server's job result: the JSON view of a job run record.
package com.g1.dcg.managers.job;

import com.pb.spectrum.platform.server.transaction.api.job.JobStatus;

import java.util.Date;

public class JobResult {
    private final JobStatus status;

    public JobResult(JobStatus status) {
        this.status = status;
    }

    public String getId() {
        return status.getId();
    }

    public String getName() {
        return status.getName();
    }

    public String getStatus() {
        return status.getStatus();
    }

    public Date getStarted() {
        return status.getStarted();
    }

    public Date getFinished() {
        return status.getFinished();
    }

    public String getUser() {
        return status.getUser();
    }
}
