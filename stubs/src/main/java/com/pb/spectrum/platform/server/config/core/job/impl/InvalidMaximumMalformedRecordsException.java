// Stand-in for the server's job settings error: a malformed-records limit below -1.
package com.pb.spectrum.platform.server.config.core.job.impl;

public class InvalidMaximumMalformedRecordsException extends Exception {
    public InvalidMaximumMalformedRecordsException(String message) {
        super(message);
    }
}
