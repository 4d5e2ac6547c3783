// Stand-in for the server's dataflow definition converter: copies a dataflow definition into its JSON model.
package com.pb.spectrum.platform.server.config.api.dataflow.json;

import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;

public class DataflowVersionDefinitionJsonConverter {
    public DataflowModel convert(DataflowVersionDefinition definition) {
        DataflowModel model = new DataflowModel();
        model.setFlowType(definition.getType() == null ? null : definition.getType().name().toLowerCase());
        model.setName(definition.getName());
        model.setStages(definition.getStages());
        model.setConnections(definition.getConnections());
        return model;
    }
}
