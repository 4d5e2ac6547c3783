// Stand-in for the server's process flow runtime: checks a submitted process flow and records its run as running; it runs no activities.
package com.pb.spectrum.platform.server.runtime.api.processflow;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.platform.server.common.api.SpectrumRuntimeException;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowConfigurationException;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowConfigurationManager;
import com.pb.spectrum.platform.server.runtime.api.job.JobProcessState;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.ProcessFlowSubmitInfo;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowStatus;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionProvider;

import java.util.Date;
import java.util.UUID;

public class ProcessFlowRuntimeProvider {
    private final ProcessFlowConfigurationManager processFlowConfigurationManager;
    private final ProcessFlowTransactionProvider processFlowTransactionProvider;

    public ProcessFlowRuntimeProvider(ProcessFlowConfigurationManager processFlowConfigurationManager,
            ProcessFlowTransactionProvider processFlowTransactionProvider) {
        this.processFlowConfigurationManager = processFlowConfigurationManager;
        this.processFlowTransactionProvider = processFlowTransactionProvider;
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
        ProcessFlowSubmitInfo info = new ProcessFlowSubmitInfo();
        info.setPflowId(run.getId());
        return info;
    }
}
