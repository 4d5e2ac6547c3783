// Stand-in for the server's process flow run store: the runs the process flow runtime stand-in records, searched in memory.
package com.pb.spectrum.platform.server.transaction.api.processflow;

import com.pb.spectrum.api.persistence.index.search.Search;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;

public class ProcessFlowTransactionProvider {
    private final Map<String, ProcessFlowStatus> runs = new LinkedHashMap<>();
    private final Map<String, ProcessFlowVersionDefinition> snapshots = new HashMap<>();

    public synchronized void addRun(ProcessFlowStatus run, ProcessFlowVersionDefinition snapshot) {
        runs.put(run.getId(), run);
        snapshots.put(run.getId(), SerializationUtils.clone(snapshot));
    }

    public synchronized ProcessFlowVersionDefinition getSnapshot(String runId) throws ProcessFlowTransactionException {
        ProcessFlowVersionDefinition snapshot = snapshots.get(runId);
        if (snapshot == null) {
            throw new ProcessFlowTransactionException("Unknown process flow run " + runId);
        }
        return SerializationUtils.clone(snapshot);
    }

    public synchronized void removeProcessFlowStatus(String runId) throws ProcessFlowTransactionException {
        getSnapshot(runId);
        runs.remove(runId);
        snapshots.remove(runId);
    }

    public synchronized List<ProcessFlowStatus> listProcessFlowStatus(Search search) throws ProcessFlowTransactionException {
        List<ProcessFlowStatus> found = new ArrayList<>();
        for (ProcessFlowStatus run : runs.values()) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("id", run.getId());
            fields.put("name", run.getName());
            fields.put("type", run.getType());
            fields.put("status", run.getStatus());
            fields.put("started", run.getStarted());
            fields.put("user", run.getUser());
            if (search.getQuery().matches(fields)) {
                found.add(run);
            }
        }
        return found;
    }
}
