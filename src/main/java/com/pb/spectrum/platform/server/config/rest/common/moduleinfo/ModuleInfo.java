/*
 * Holds licensing figures for one module, feature and mode as a plain bean. Nothing is checked or
 * derived here: limits, remaining counts, days and status are stored exactly as set. The shared
 * defaultComparator sorts by module, then feature, then mode name, with nulls first at each level.
 * For example, module "A" with a null feature sorts before module "A" with feature "B", and both
 * sort after an entry whose module is null.
 */
package com.pb.spectrum.platform.server.config.rest.common.moduleinfo;

import com.g1.dcg.component.Expirable;

import java.util.Comparator;
import java.util.Date;

/**
 * One licensed mode (or data resource) with its limits, expiry and notification setting.
 */
public class ModuleInfo {

    /**
     * Orders by module, then feature, then mode name.
     */
    public static final Comparator<ModuleInfo> defaultComparator = Comparator
            .comparing(ModuleInfo::getModuleName, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
            .thenComparing(ModuleInfo::getFeatureName, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
            .thenComparing(ModuleInfo::getModeName, Comparator.nullsFirst(Comparator.<String>naturalOrder()));

    /**
     * Until their setters run, numeric fields stay 0, sendNotification stays false, and the name,
     * date and status fields stay null; a null name still sorts safely under defaultComparator.
     */
    private String moduleName;
    private String featureName;
    private String modeName;
    private long transactionLimit;
    private long transactionRemaining;
    private long expirationLimit;
    private long daysToExpire;
    /**
     * The setter stores the given Date reference and the getter returns the same one, so caller
     * and bean share a single mutable object.
     */
    private Date expirationDate;
    /**
     * Uses the STATUS enum from Expirable; it stays null if never set.
     */
    private Expirable.STATUS status;
    /**
     * Held as an int, unlike the long day and limit counts beside it.
     */
    private int warningPeriod;
    private boolean sendNotification;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public long getTransactionLimit() {
        return transactionLimit;
    }

    public void setTransactionLimit(long transactionLimit) {
        this.transactionLimit = transactionLimit;
    }

    public long getTransactionRemaining() {
        return transactionRemaining;
    }

    public void setTransactionRemaining(long transactionRemaining) {
        this.transactionRemaining = transactionRemaining;
    }

    public long getExpirationLimit() {
        return expirationLimit;
    }

    public void setExpirationLimit(long expirationLimit) {
        this.expirationLimit = expirationLimit;
    }

    public long getDaysToExpire() {
        return daysToExpire;
    }

    public void setDaysToExpire(long daysToExpire) {
        this.daysToExpire = daysToExpire;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Expirable.STATUS getStatus() {
        return status;
    }

    public void setStatus(Expirable.STATUS status) {
        this.status = status;
    }

    public int getWarningPeriod() {
        return warningPeriod;
    }

    public void setWarningPeriod(int warningPeriod) {
        this.warningPeriod = warningPeriod;
    }

    /**
     * Renaming this getter changes the property name that bean-based tools derive from it.
     */
    public boolean getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(boolean sendNotification) {
        this.sendNotification = sendNotification;
    }
}
