// Stand-in for the server's flow model: the JSON view of a flow, typed by its flowType property.
package com.pb.spectrum.platform.server.common.api.flows;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.common.api.flows.processflow.ProcessFlowModel;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "flowType", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = DataflowModel.class, names = {"job", "service", "subflow"}),
        @JsonSubTypes.Type(value = ProcessFlowModel.class, name = "processflow")})
public abstract class FlowModel {
    private String flowType;

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }
}
