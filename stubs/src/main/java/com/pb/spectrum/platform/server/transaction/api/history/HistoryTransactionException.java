// Stand-in for the server's run history error: run records that cannot be read.
package com.pb.spectrum.platform.server.transaction.api.history;

public class HistoryTransactionException extends Exception {
    public HistoryTransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
