// Stand-in for the server's expiration preview node: a name, its child nodes, and for a leaf its expiry.
package com.g1.dcg.component;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ExpirationInfo {
    private final String name;
    private final List<ExpirationInfo> expirationInfo = new ArrayList<>();
    private long daysToExpire;
    private Date date;
    private Expirable.STATUS status;

    public ExpirationInfo(String name) {
        this.name = name;
    }

    /**
     * A leaf: the expiry date, the days left until it, and the status those days give against the
     * warning period.
     */
    public ExpirationInfo(String name, Date date, long daysToExpire, int warningPeriod) {
        this(name);
        this.date = date;
        this.daysToExpire = daysToExpire;
        this.status = daysToExpire <= 0 ? Expirable.STATUS.EXPIRED
                : daysToExpire <= warningPeriod ? Expirable.STATUS.WARNING : Expirable.STATUS.OKAY;
    }

    /**
     * Returns the child of that name, added first if absent.
     */
    public ExpirationInfo child(String childName) {
        for (ExpirationInfo child : expirationInfo) {
            if (Objects.equals(child.name, childName)) {
                return child;
            }
        }
        ExpirationInfo child = new ExpirationInfo(childName);
        expirationInfo.add(child);
        return child;
    }

    public String getName() {
        return name;
    }

    public List<ExpirationInfo> getExpirationInfo() {
        return expirationInfo;
    }

    public long getDaysToExpire() {
        return daysToExpire;
    }

    public Date getDate() {
        return date;
    }

    public Expirable.STATUS getStatus() {
        return status;
    }
}
