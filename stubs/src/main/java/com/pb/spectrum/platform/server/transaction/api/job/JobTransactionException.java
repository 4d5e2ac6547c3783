// Stand-in for the server's job run store error: an unknown run.
package com.pb.spectrum.platform.server.transaction.api.job;

public class JobTransactionException extends Exception {
    public JobTransactionException(String message) {
        super(message);
    }
}
