// Stand-in for the server's product data registry as the data manager sees it: list and delete.
package com.pb.spectrum.platform.server.config.api.datamanager;

import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataMetadata;

import java.util.Collection;

public interface ProductDataConfigurationProvider {
    Collection<ProductDataMetadata> getRegisteredProductData() throws ProductDataException;

    void deleteProductData(String id) throws ProductDataException;
}
