// Stand-in for the server's process flow run store error: an unknown run.
package com.pb.spectrum.platform.server.transaction.api.processflow;

public class ProcessFlowTransactionException extends Exception {
    public ProcessFlowTransactionException(String message) {
        super(message);
    }
}
