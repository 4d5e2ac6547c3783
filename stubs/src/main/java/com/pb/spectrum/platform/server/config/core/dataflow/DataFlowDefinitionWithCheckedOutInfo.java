// Stand-in for the server's loaded dataflow: one version of a dataflow with the lock its flow holds.
package com.pb.spectrum.platform.server.config.core.dataflow;

import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;

public class DataFlowDefinitionWithCheckedOutInfo {
    private final DataflowVersionDefinition dataFlowVersionDefinition;
    private final String lockedByUser;

    public DataFlowDefinitionWithCheckedOutInfo(DataflowVersionDefinition dataFlowVersionDefinition, String lockedByUser) {
        this.dataFlowVersionDefinition = dataFlowVersionDefinition;
        this.lockedByUser = lockedByUser;
    }

    public DataflowVersionDefinition getDataFlowVersionDefinition() {
        return dataFlowVersionDefinition;
    }

    public boolean isLocked() {
        return lockedByUser != null;
    }

    public String getLockedByUser() {
        return lockedByUser;
    }
}
