// Stand-in for the server's job runtime: checks a submitted job and records its run as running; it runs no stages.
package com.pb.spectrum.platform.server.runtime.api.job;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowConfigurationManager;
import com.pb.spectrum.platform.server.runtime.executors.api.job.JobOptions;
import com.pb.spectrum.platform.server.runtime.executors.api.job.JobSubmitInfo;
import com.pb.spectrum.platform.server.transaction.api.job.JobStatus;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class JobRuntimeProvider {
    private final DataflowConfigurationManager dataflowConfigurationManager;
    private final JobTransactionProvider jobTransactionProvider;

    public JobRuntimeProvider(DataflowConfigurationManager dataflowConfigurationManager, JobTransactionProvider jobTransactionProvider) {
        this.dataflowConfigurationManager = dataflowConfigurationManager;
        this.jobTransactionProvider = jobTransactionProvider;
    }

    public JobSubmitInfo submitJobDataflow(DataflowVersionDefinition job, JobOptions options, boolean clientFilesSupported)
            throws ValidationException {
        ValidationResults results = dataflowConfigurationManager.validateDataflow(job);
        if (!results.isSuccess()) {
            throw new ValidationException(results);
        }
        dataflowConfigurationManager.checkClientFiles(job, clientFilesSupported);
        JobStatus status = new JobStatus();
        status.setId(UUID.randomUUID().toString());
        status.setName(job.getName());
        status.setType("job");
        status.setStatus(JobProcessState.RUNNING.toString());
        status.setStarted(new Date());
        status.setUser(SecurityHelper.getInstance().getLoggedInUsername());
        status.setComments(new ArrayList<>());
        jobTransactionProvider.addJob(status, job);
        JobSubmitInfo info = new JobSubmitInfo();
        info.setJobId(status.getId());
        info.setName(status.getName());
        info.setStatus(status.getStatus());
        return info;
    }
}
