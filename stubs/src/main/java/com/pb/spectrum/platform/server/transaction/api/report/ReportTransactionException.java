// Stand-in for the server's report store error.
package com.pb.spectrum.platform.server.transaction.api.report;

public class ReportTransactionException extends Exception {
    public ReportTransactionException(String message) {
        super(message);
    }
}
