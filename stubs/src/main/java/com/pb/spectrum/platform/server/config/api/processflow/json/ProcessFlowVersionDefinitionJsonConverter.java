// Stand-in for the server's process flow definition converter: copies a process flow definition into its JSON model.
package com.pb.spectrum.platform.server.config.api.processflow.json;

import com.pb.spectrum.platform.server.common.api.flows.processflow.ProcessFlowModel;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;

public class ProcessFlowVersionDefinitionJsonConverter {
    public ProcessFlowModel convert(ProcessFlowVersionDefinition definition) {
        ProcessFlowModel model = new ProcessFlowModel();
        model.setFlowType("processflow");
        model.setName(definition.getName());
        model.setActivities(definition.getActivities());
        model.setTransitions(definition.getTransitions());
        return model;
    }
}
