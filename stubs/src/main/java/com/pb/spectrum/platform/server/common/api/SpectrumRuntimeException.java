// Stand-in for the server's unchecked exception: wraps a failure that callers do not declare.
package com.pb.spectrum.platform.server.common.api;

public class SpectrumRuntimeException extends RuntimeException {
    public SpectrumRuntimeException(Throwable cause) {
        super(cause);
    }
}
