// Stand-in for the server's process flow submission answer: the run id of a submitted process flow.
package com.pb.spectrum.platform.server.runtime.executors.api.pflow;

public class ProcessFlowSubmitInfo {
    private String pflowId;

    public String getPflowId() {
        return pflowId;
    }

    public void setPflowId(String pflowId) {
        this.pflowId = pflowId;
    }
}
