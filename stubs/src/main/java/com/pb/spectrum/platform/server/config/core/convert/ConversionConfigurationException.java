// Stand-in for the server's conversion failure: a value that cannot be converted to the asked type.
package com.pb.spectrum.platform.server.config.core.convert;

public class ConversionConfigurationException extends Exception {
    public ConversionConfigurationException(String message) {
        super(message);
    }
}
