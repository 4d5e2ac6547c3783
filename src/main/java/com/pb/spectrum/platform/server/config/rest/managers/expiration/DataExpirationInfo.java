/*
 * One mutable bean per data resource, naming its module, database resource and name, plus whether
 * expiry notices are sent and how far ahead to warn.
 */
package com.pb.spectrum.platform.server.config.rest.managers.expiration;

/**
 * The expiration notification setting of one data resource.
 */
public class DataExpirationInfo {
    private String module;
    private String databaseResource;
    private String name;
    private boolean sendNotification;
    /**
     * Primitive, so it is 0 when never set; no range check or unit is applied here.
     */
    private int warningPeriod;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDatabaseResource() {
        return databaseResource;
    }

    public void setDatabaseResource(String databaseResource) {
        this.databaseResource = databaseResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Jackson derives the property sendNotification from this get-prefixed boolean getter, just as
     * it would from isSendNotification.
     */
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
