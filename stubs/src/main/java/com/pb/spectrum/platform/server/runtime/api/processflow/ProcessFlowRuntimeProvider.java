// Stand-in for the server's process flow runtime: checks a submitted process flow, records its run as running and submits the exposed job of each Job activity as a job run under it; it runs no other activities.
package com.pb.spectrum.platform.server.runtime.api.processflow;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.platform.server.common.api.SpectrumRuntimeException;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.exposure.ExposureConfigurationException;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.processflow.ActivityMetadata;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowConfigurationException;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowConfigurationManager;
import com.pb.spectrum.platform.server.runtime.api.job.JobProcessState;
import com.pb.spectrum.platform.server.runtime.api.job.JobRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.executors.api.job.JobOptions;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.ProcessFlowSubmitInfo;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionException;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowStatus;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionProvider;

import java.util.Date;
import java.util.UUID;

public class ProcessFlowRuntimeProvider {
    private final ProcessFlowConfigurationManager processFlowConfigurationManager;
    private final ProcessFlowTransactionProvider processFlowTransactionProvider;
    private final ExposureConfigurationManager exposureConfigurationManager;
    private final JobRuntimeProvider jobRuntimeProvider;
    private final JobTransactionProvider jobTransactionProvider;

    public ProcessFlowRuntimeProvider(ProcessFlowConfigurationManager processFlowConfigurationManager,
            ProcessFlowTransactionProvider processFlowTransactionProvider, ExposureConfigurationManager exposureConfigurationManager,
            JobRuntimeProvider jobRuntimeProvider, JobTransactionProvider jobTransactionProvider) {
        this.processFlowConfigurationManager = processFlowConfigurationManager;
        this.processFlowTransactionProvider = processFlowTransactionProvider;
        this.exposureConfigurationManager = exposureConfigurationManager;
        this.jobRuntimeProvider = jobRuntimeProvider;
        this.jobTransactionProvider = jobTransactionProvider;
    }

    public ProcessFlowSubmitInfo submitProcessFlowDefinition(ProcessFlowVersionDefinition processFlow) throws ValidationException {
        ValidationResults results;
        try {
            results = processFlowConfigurationManager.validateDefinition(processFlow);
        } catch (ProcessFlowConfigurationException e) {
            throw new SpectrumRuntimeException(e);
        }
        if (!results.isSuccess()) {
            throw new ValidationException(results);
        }
        ProcessFlowStatus run = new ProcessFlowStatus();
        run.setId(UUID.randomUUID().toString());
        run.setName(processFlow.getName());
        run.setType("processflow");
        run.setStatus(JobProcessState.RUNNING.toString());
        run.setStarted(new Date());
        run.setUser(SecurityHelper.getInstance().getLoggedInUsername());
        processFlowTransactionProvider.addRun(run, processFlow);
        try {
            for (ActivityMetadata activity : processFlow.getActivities()) {
                if ("Job".equals(activity.getType()) && exposureConfigurationManager.isEntityExposed(activity.getName(), EntityType.Dataflow)) {
                    DataflowVersionDefinition job = (DataflowVersionDefinition) exposureConfigurationManager.getExposedEntity(activity.getName(),
                            EntityType.Dataflow);
                    jobTransactionProvider.getJob(jobRuntimeProvider.submitJobDataflow(job, new JobOptions(), true).getJobId())
                            .setParentId(run.getId());
                }
            }
        } catch (ExposureConfigurationException | JobTransactionException e) {
            throw new SpectrumRuntimeException(e);
        }
        ProcessFlowSubmitInfo info = new ProcessFlowSubmitInfo();
        info.setPflowId(run.getId());
        return info;
    }
}
