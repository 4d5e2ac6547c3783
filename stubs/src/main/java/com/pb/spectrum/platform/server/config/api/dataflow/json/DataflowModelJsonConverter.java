// Stand-in for the server's dataflow model converter: copies a dataflow's JSON model into a definition.
package com.pb.spectrum.platform.server.config.api.dataflow.json;

import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowType;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.flow.FlowModelJsonConverter;

import org.apache.commons.lang3.StringUtils;

public class DataflowModelJsonConverter implements FlowModelJsonConverter<DataflowModel, DataflowVersionDefinition> {
    @Override
    public DataflowVersionDefinition convert(DataflowModel model) {
        if (model == null) {
            return null;
        }
        DataflowVersionDefinition definition = new DataflowVersionDefinition();
        definition.setName(model.getName());
        definition.setType(DataflowType.valueOf(StringUtils.capitalize(model.getFlowType())));
        if (model.getStages() != null) {
            definition.setStages(model.getStages());
        }
        if (model.getConnections() != null) {
            definition.setConnections(model.getConnections());
        }
        return definition;
    }
}
