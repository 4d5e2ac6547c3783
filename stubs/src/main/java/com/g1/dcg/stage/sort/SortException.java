// Stand-in for the server's sort error: a sort configuration that cannot be used.
package com.g1.dcg.stage.sort;

public class SortException extends Exception {
    public SortException(String message) {
        super(message);
    }
}
