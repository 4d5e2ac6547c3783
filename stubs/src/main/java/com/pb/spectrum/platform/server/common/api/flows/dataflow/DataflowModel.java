// Stand-in for the server's dataflow model: the JSON view of a dataflow definition.
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowStageDefinition;
import com.pb.spectrum.platform.server.config.api.flow.FlowConnection;
import java.util.List;

public class DataflowModel extends FlowModel {
    private String name;
    private List<DataflowStageDefinition> stages;
    private List<FlowConnection> connections;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DataflowStageDefinition> getStages() {
        return stages;
    }

    public void setStages(List<DataflowStageDefinition> stages) {
        this.stages = stages;
    }

    public List<FlowConnection> getConnections() {
        return connections;
    }

    public void setConnections(List<FlowConnection> connections) {
        this.connections = connections;
    }
}
