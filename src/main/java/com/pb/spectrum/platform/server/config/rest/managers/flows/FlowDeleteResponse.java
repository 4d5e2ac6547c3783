package com.pb.spectrum.platform.server.config.rest.managers.flows;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Response of a Flow delete operation.
 */
public class FlowDeleteResponse extends FlowResponse {

    private String name;
    private String connectedFlows;
    /**
     * This flag never appears in the serialized response, so it can only be set on the server
     * side.
     */
    @JsonIgnore
    private boolean delete;

    /**
     * Default Constructor
     */
    public FlowDeleteResponse() {
    }

    /**
     * Constructor of the response flow
     */
    public FlowDeleteResponse(FlowIdentifier identifier) {
        // Only the id and type come from the identifier. The name and the connected flows stay
        // null until they are set.
        setId(identifier.getId());
        setType(identifier.getType());
    }

    /**
     * Name of the flow
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Setting the name of the flow
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * List of the flows connected to the flow
     *
     * @return list of connected flows
     */
    public String getConnectedFlows() {
        return connectedFlows;
    }

    /**
     * Setting list of flows connected to the flow
     *
     * @param connectedFlows list of flows connected to the one
     */
    public void setConnectedFlows(String connectedFlows) {
        this.connectedFlows = connectedFlows;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
