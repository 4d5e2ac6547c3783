// Stand-in for the server's product resource error: an unknown module or resource, or a name clash.
package com.pb.spectrum.platform.server.config.api.resource;

public class ProductResourceConfigurationException extends Exception {
    public ProductResourceConfigurationException(String message) {
        super(message);
    }
}
