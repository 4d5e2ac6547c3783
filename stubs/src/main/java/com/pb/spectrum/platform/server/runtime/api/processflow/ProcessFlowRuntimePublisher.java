// Stand-in for the server's process flow control channel: stops a process flow run by marking the run's record cancelled.
package com.pb.spectrum.platform.server.runtime.api.processflow;

import com.pb.spectrum.api.persistence.index.search.QueryBuilder;
import com.pb.spectrum.api.persistence.index.search.Search;
import com.pb.spectrum.platform.server.runtime.api.job.JobProcessState;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowStatus;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionException;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionProvider;

import java.util.Date;
import java.util.List;

public class ProcessFlowRuntimePublisher {
    private final ProcessFlowTransactionProvider processFlowTransactionProvider;

    public ProcessFlowRuntimePublisher(ProcessFlowTransactionProvider processFlowTransactionProvider) {
        this.processFlowTransactionProvider = processFlowTransactionProvider;
    }

    public void stopProcessFlow(String runId) throws ProcessFlowTransactionException {
        synchronized (processFlowTransactionProvider) {
            List<ProcessFlowStatus> runs = processFlowTransactionProvider.listProcessFlowStatus(
                    new Search(QueryBuilder.builder().term("id", runId).build()));
            if (runs.isEmpty()) {
                throw new ProcessFlowTransactionException("Unknown process flow run " + runId);
            }
            ProcessFlowStatus run = runs.get(0);
            if (!JobProcessState.RUNNING.toString().equals(run.getStatus())) {
                throw new IllegalStateException("Process flow run " + runId + " is " + run.getStatus());
            }
            run.setStatus(JobProcessState.CANCELLED.toString());
            run.setFinished(new Date());
        }
    }
}
