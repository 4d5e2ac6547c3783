// Stand-in for the server's product data description: product, component, qualifier, vintage and an optional expiry date; its id joins the four.
package com.pb.spectrum.platform.server.common.datamanager;

import java.util.Date;

public class ProductDataMetadata {
    private String product;
    private String component;
    private String qualifier;
    private String vintage;
    private Date expirationDate;

    /**
     * The four names joined with ":", so the id is one path segment.
     */
    public String getId() {
        return product + ":" + component + ":" + qualifier + ":" + vintage;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getQualifier() {
        return qualifier;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public String getVintage() {
        return vintage;
    }

    public void setVintage(String vintage) {
        this.vintage = vintage;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }
}
