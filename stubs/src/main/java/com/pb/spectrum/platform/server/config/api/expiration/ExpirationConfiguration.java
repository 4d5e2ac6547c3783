// Stand-in for the server's expiration setting of one module mode or data resource: notify or not, and the warning period.
package com.pb.spectrum.platform.server.config.api.expiration;

import com.pb.spectrum.platform.server.config.api.resource.ProductResourceIdentifier;

public class ExpirationConfiguration {
    private ProductResourceIdentifier id;
    private boolean sendNotification;
    private int warningPeriod;

    public ProductResourceIdentifier getId() {
        return id;
    }

    public void setId(ProductResourceIdentifier id) {
        this.id = id;
    }

    public boolean getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(boolean sendNotification) {
        this.sendNotification = sendNotification;
    }

    public int getWarningPeriod() {
        return warningPeriod;
    }

    public void setWarningPeriod(int warningPeriod) {
        this.warningPeriod = warningPeriod;
    }
}
