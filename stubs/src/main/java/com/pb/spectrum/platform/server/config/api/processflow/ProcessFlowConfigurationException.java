// Stand-in for the server's process flow error: a process flow that cannot be read, found or stored.
package com.pb.spectrum.platform.server.config.api.processflow;

public class ProcessFlowConfigurationException extends Exception {
    public ProcessFlowConfigurationException(String message) {
        super(message);
    }
}
