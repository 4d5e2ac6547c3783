// Stand-in for the server's product data extraction location: the folder registered for a product.
package com.pb.spectrum.platform.server.config.core.datamanager.impl;

public class ProductDataExtractionLocation {
    private String product;
    private String path;

    public ProductDataExtractionLocation() {
    }

    public ProductDataExtractionLocation(String product, String path) {
        this.product = product;
        this.path = path;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
