// Stand-in for the server's dataflow import: a definition handed to the dataflow store to be added.
package com.pb.spectrum.platform.server.config.core.dataflow.impl;

import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;

public class ImportedDataflow {
    private DataflowVersionDefinition dataflow;

    public DataflowVersionDefinition getDataflow() {
        return dataflow;
    }

    public void setDataflow(DataflowVersionDefinition dataflow) {
        this.dataflow = dataflow;
    }
}
