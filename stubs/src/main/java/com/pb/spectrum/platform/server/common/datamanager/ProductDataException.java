// Stand-in for the server's product data error: unknown data or a location that cannot be used.
package com.pb.spectrum.platform.server.common.datamanager;

public class ProductDataException extends Exception {
    public ProductDataException(String message) {
        super(message);
    }
}
