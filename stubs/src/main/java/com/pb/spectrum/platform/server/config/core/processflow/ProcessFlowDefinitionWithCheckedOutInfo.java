// Stand-in for the server's loaded process flow: one version of a process flow with the lock its flow holds.
package com.pb.spectrum.platform.server.config.core.processflow;

import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;

public class ProcessFlowDefinitionWithCheckedOutInfo {
    private final ProcessFlowVersionDefinition processFlowVersionDefinition;
    private String lockedByUser;

    public ProcessFlowDefinitionWithCheckedOutInfo(ProcessFlowVersionDefinition processFlowVersionDefinition, String lockedByUser) {
        this.processFlowVersionDefinition = processFlowVersionDefinition;
        this.lockedByUser = lockedByUser;
    }

    public ProcessFlowVersionDefinition getProcessFlowVersionDefinition() {
        return processFlowVersionDefinition;
    }

    public boolean isLocked() {
        return lockedByUser != null;
    }

    public String getLockedByUser() {
        return lockedByUser;
    }

    public void setLockedByUser(String lockedByUser) {
        this.lockedByUser = lockedByUser;
    }
}
