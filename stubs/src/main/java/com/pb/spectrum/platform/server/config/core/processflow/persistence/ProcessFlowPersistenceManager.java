// Stand-in for the server's process flow persistence: reads the lock table of the process flow store.
package com.pb.spectrum.platform.server.config.core.processflow.persistence;

import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowConfigurationManager;

public class ProcessFlowPersistenceManager {
    private final ProcessFlowConfigurationManager processFlowConfigurationManager;

    public ProcessFlowPersistenceManager(ProcessFlowConfigurationManager processFlowConfigurationManager) {
        this.processFlowConfigurationManager = processFlowConfigurationManager;
    }

    public String getCheckedOutUser(String name) {
        return processFlowConfigurationManager.getCheckedOutUser(name);
    }
}
