// Stand-in for the server's refusal to delete product data that a running resource uses; nothing here marks data in use.
package com.pb.spectrum.platform.server.config.core.datamanager;

import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;

public class ProductDataInUseException extends ProductDataException {
    public ProductDataInUseException(String message) {
        super(message);
    }
}
