// Stand-in for the server's dataflow service error.
package com.g1.dcg.managers.common;

public class DataflowManagerServiceException extends Exception {
    public DataflowManagerServiceException(String message) {
        super(message);
    }
}
