// Stand-in for the server's licence restriction: a limit counted from a start date.
package com.pb.spectrum.platform.server.config.api.license;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({UsageRestriction.class, ExpirationRestriction.class})
public abstract class Restriction {
    private String id;
    private String info;
    private Date startDate;
    private long limit;
    private long rolloverDuration;
    private long rolloverAmount;
    private long warningAmount;
    private long graceAmount;

    public String getType() {
        return getClass().getSimpleName();
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public Date getStartDate() {
        return startDate;
    }

    public long getLimit() {
        return limit;
    }

    public long getRolloverDuration() {
        return rolloverDuration;
    }

    public long getRolloverAmount() {
        return rolloverAmount;
    }

    public long getWarningAmount() {
        return warningAmount;
    }

    public long getGraceAmount() {
        return graceAmount;
    }
}
