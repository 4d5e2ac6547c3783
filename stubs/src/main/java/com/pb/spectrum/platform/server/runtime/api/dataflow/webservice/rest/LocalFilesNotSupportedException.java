// Stand-in for the server's runtime error: a flow reads or writes a local file where client files are not supported.
package com.pb.spectrum.platform.server.runtime.api.dataflow.webservice.rest;

public class LocalFilesNotSupportedException extends RuntimeException {
    public LocalFilesNotSupportedException(String message) {
        super(message);
    }
}
