// Stand-in for the server's job submission answer: the run id, job name and status of a submitted job.
package com.pb.spectrum.platform.server.runtime.executors.api.job;

public class JobSubmitInfo {
    private String jobId;
    private String name;
    private String status;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
