// Stand-in for the server's localized exception: keeps the message of the failure it wraps.
package com.pb.spectrum.platform.server.common.api;

public class SpectrumLocalizedException extends SpectrumException {
    public SpectrumLocalizedException(Throwable cause) {
        super(cause);
    }
}
