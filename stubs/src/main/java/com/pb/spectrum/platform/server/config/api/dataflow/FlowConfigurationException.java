// Stand-in for the server's flow listing error: flows that cannot be listed or looked up.
package com.pb.spectrum.platform.server.config.api.dataflow;

public class FlowConfigurationException extends Exception {
    public FlowConfigurationException(String message) {
        super(message);
    }
}
