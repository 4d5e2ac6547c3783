// Stand-in for the server's job control channel: pauses, resumes and cancels a job run by changing the run's record.
package com.pb.spectrum.platform.server.runtime.api.job;

import com.pb.spectrum.platform.server.transaction.api.job.JobStatus;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionException;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionProvider;

import java.util.Date;
import java.util.List;

public class JobRuntimePublisher {
    private static final List<String> ACTIVE = List.of(JobProcessState.RUNNING.toString(), JobProcessState.REPORTING.toString(),
            JobProcessState.PAUSED.toString());

    private final JobTransactionProvider jobTransactionProvider;

    public JobRuntimePublisher(JobTransactionProvider jobTransactionProvider) {
        this.jobTransactionProvider = jobTransactionProvider;
    }

    public void pauseJob(String runId, String flowName) throws JobTransactionException {
        change(runId, JobProcessState.RUNNING, JobProcessState.PAUSED);
    }

    public void resumeJob(String runId, String flowName) throws JobTransactionException {
        change(runId, JobProcessState.PAUSED, JobProcessState.RUNNING);
    }

    public void cancelJob(String runId, String flowName) throws JobTransactionException {
        synchronized (jobTransactionProvider) {
            JobStatus job = jobTransactionProvider.getJob(runId);
            if (!ACTIVE.contains(job.getStatus())) {
                throw new IllegalStateException("Job run " + runId + " is " + job.getStatus());
            }
            job.setStatus(JobProcessState.CANCELLED.toString());
            job.setFinished(new Date());
        }
    }

    private void change(String runId, JobProcessState from, JobProcessState to) throws JobTransactionException {
        synchronized (jobTransactionProvider) {
            JobStatus job = jobTransactionProvider.getJob(runId);
            if (!from.toString().equals(job.getStatus())) {
                throw new IllegalStateException("Job run " + runId + " is " + job.getStatus());
            }
            job.setStatus(to.toString());
        }
    }
}
