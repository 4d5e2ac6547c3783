package com.pb.spectrum.platform.server.config.rest.managers.flows;

/**
 * Result of a batch operation on one flow: the flow's id and type, the HTTP status of its failure
 * and the failure's message.
 */
public class FlowResponse extends FlowIdentifier {

    private int status;
    private String message;

    public FlowResponse() {
    }

    public FlowResponse(FlowIdentifier identifier) {
        setId(identifier.getId());
        setType(identifier.getType());
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
