// Stand-in for the server's process flow model converter: copies a process flow's JSON model into a definition.
package com.pb.spectrum.platform.server.config.api.processflow.json;

import com.pb.spectrum.platform.server.common.api.flows.processflow.ProcessFlowModel;
import com.pb.spectrum.platform.server.config.api.flow.FlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;

public class ProcessFlowModelJsonConverter implements FlowModelJsonConverter<ProcessFlowModel, ProcessFlowVersionDefinition> {
    @Override
    public ProcessFlowVersionDefinition convert(ProcessFlowModel model) {
        ProcessFlowVersionDefinition definition = new ProcessFlowVersionDefinition();
        definition.setName(model.getName());
        if (model.getActivities() != null) {
            definition.setActivities(model.getActivities());
        }
        if (model.getTransitions() != null) {
            definition.setTransitions(model.getTransitions());
        }
        return definition;
    }
}
