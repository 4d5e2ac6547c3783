/*
 * A plain mutable bean with no checks; the boolean switch and the day count default to false and
 * 0.
 */
package com.pb.spectrum.platform.server.config.rest.managers.expiration;

import java.util.List;

/**
 * The global expiration notification settings: enabled, the warning days and the addresses to mail.
 */
public class NotificationConfiguration {
    private boolean notificationEnabled;
    private int daysToExpire;
    /**
     * Unlike the two primitives, this list starts null, so code reading it must handle a
     * configuration that never received addresses. The getter returns the list itself.
     */
    private List<String> destinationEmails;

    public boolean getNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public int getDaysToExpire() {
        return daysToExpire;
    }

    public void setDaysToExpire(int daysToExpire) {
        this.daysToExpire = daysToExpire;
    }

    public List<String> getDestinationEmails() {
        return destinationEmails;
    }

    public void setDestinationEmails(List<String> destinationEmails) {
        this.destinationEmails = destinationEmails;
    }
}
