package com.pb.spectrum.platform.server.config.rest.managers.flows;

import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;

/**
 * Names one flow in a batch request: its version id and its flow type.
 */
public class FlowIdentifier {

    private String id;
    private FlowType type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FlowType getType() {
        return type;
    }

    public void setType(FlowType type) {
        this.type = type;
    }
}
