// Stand-in for the server's dataflow error: a dataflow that cannot be read, found or stored.
package com.pb.spectrum.platform.server.config.api.dataflow;

public class DataflowConfigurationException extends Exception {
    public DataflowConfigurationException(String message) {
        super(message);
    }
}
