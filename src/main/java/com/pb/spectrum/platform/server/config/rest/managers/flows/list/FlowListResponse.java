/*
 * Serializable result of a flow list load, pairing the page of descriptors with its paging data,
 * written by Jackson under the keys "flows" and "page".
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.list;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.platform.server.config.core.flow.FlowListDescriptor;

import java.io.Serializable;
import java.util.List;

public class FlowListResponse implements Serializable {

    @JsonProperty("flows")
    private List<FlowListDescriptor> flowListDescriptor;

    @JsonProperty("page")
    private FlowPageResponse flowPageResponse;

    /**
     * Leaves both fields null.
     */
    public FlowListResponse(){}

    /**
     * Keeps the given list and page object themselves, not copies.
     */
    public FlowListResponse(List<FlowListDescriptor> flowListDescriptor, FlowPageResponse flowPageResponse) {
        this.flowPageResponse = flowPageResponse;
        this.flowListDescriptor = flowListDescriptor;
    }

    public List<FlowListDescriptor> getFlowListDescriptor() {
        return flowListDescriptor;
    }

    public FlowPageResponse getFlowPageResponse() {
        return flowPageResponse;
    }

}
