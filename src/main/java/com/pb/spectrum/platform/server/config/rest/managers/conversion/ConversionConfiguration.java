/*
 * A plain mutable bean of type-conversion settings: a default action, one default value per target
 * type, format patterns for numbers and dates, a locale, and a null action per group of types.
 * Every field is an object type and starts null, so any setting can be left unset. The getters and
 * setters only read and replace fields, with no checks.
 */
package com.pb.spectrum.platform.server.config.rest.managers.conversion;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

/**
 * The type conversion settings as the client reads and writes them.
 */
public class ConversionConfiguration {
    /**
     * Free text; no set of allowed actions is enforced here.
     */
    private String defaultAction;
    private String defaultStringValue;
    /**
     * Wrapper types rather than primitives, so an unset default stays null instead of reading as 0
     * or false. The same holds for the Long, Float, Double, BigDecimal and Boolean defaults below.
     */
    private Integer defaultIntegerValue;
    private Long defaultLongValue;
    private Float defaultFloatValue;
    private Double defaultDoubleValue;
    private BigDecimal defaultBigDecimalValue;
    private Boolean defaultBooleanValue;
    /**
     * The three Date defaults share one Java type. ConversionConfigurationMixin gives them the
     * text forms yyyy-MM-dd'T'HH:mm:ss, yyyy-MM-dd and HH:mm:ss in UTC, so in JSON the date field
     * carries only its day and the time field only its time of day.
     */
    private Date defaultDateTimeValue;
    private Date defaultDateValue;
    private Date defaultTimeValue;
    /**
     * Patterns for decimal and whole numbers, kept as given and not parsed or validated here.
     */
    private String decimalsPattern;
    private String wholesPattern;
    /**
     * The date and time patterns are likewise stored unchecked, and they are separate from the
     * fixed JSON formats the mixin applies to the default dates.
     */
    private String dateTimePattern;
    private String datePattern;
    private String timePattern;
    /**
     * A java.util.Locale; nothing in this class falls back to a default when it is null.
     */
    private Locale locale;
    /**
     * One null action per group (strings, numerics, dates and booleans), each free text like
     * defaultAction.
     */
    private String nullActionString;
    private String nullActionNumeric;
    private String nullActionDates;
    private String nullActionBoolean;

    public String getDefaultAction() {
        return defaultAction;
    }

    public void setDefaultAction(String defaultAction) {
        this.defaultAction = defaultAction;
    }

    public String getDefaultStringValue() {
        return defaultStringValue;
    }

    public void setDefaultStringValue(String defaultStringValue) {
        this.defaultStringValue = defaultStringValue;
    }

    public Integer getDefaultIntegerValue() {
        return defaultIntegerValue;
    }

    public void setDefaultIntegerValue(Integer defaultIntegerValue) {
        this.defaultIntegerValue = defaultIntegerValue;
    }

    public Long getDefaultLongValue() {
        return defaultLongValue;
    }

    public void setDefaultLongValue(Long defaultLongValue) {
        this.defaultLongValue = defaultLongValue;
    }

    public Float getDefaultFloatValue() {
        return defaultFloatValue;
    }

    public void setDefaultFloatValue(Float defaultFloatValue) {
        this.defaultFloatValue = defaultFloatValue;
    }

    public Double getDefaultDoubleValue() {
        return defaultDoubleValue;
    }

    public void setDefaultDoubleValue(Double defaultDoubleValue) {
        this.defaultDoubleValue = defaultDoubleValue;
    }

    public BigDecimal getDefaultBigDecimalValue() {
        return defaultBigDecimalValue;
    }

    public void setDefaultBigDecimalValue(BigDecimal defaultBigDecimalValue) {
        this.defaultBigDecimalValue = defaultBigDecimalValue;
    }

    public Boolean getDefaultBooleanValue() {
        return defaultBooleanValue;
    }

    public void setDefaultBooleanValue(Boolean defaultBooleanValue) {
        this.defaultBooleanValue = defaultBooleanValue;
    }

    /**
     * Returns the stored Date itself, which is mutable, so a caller that changes it changes this
     * configuration; the other Date getters behave the same.
     */
    public Date getDefaultDateTimeValue() {
        return defaultDateTimeValue;
    }

    /**
     * Stores the given Date reference without copying it.
     */
    public void setDefaultDateTimeValue(Date defaultDateTimeValue) {
        this.defaultDateTimeValue = defaultDateTimeValue;
    }

    public Date getDefaultDateValue() {
        return defaultDateValue;
    }

    public void setDefaultDateValue(Date defaultDateValue) {
        this.defaultDateValue = defaultDateValue;
    }

    public Date getDefaultTimeValue() {
        return defaultTimeValue;
    }

    public void setDefaultTimeValue(Date defaultTimeValue) {
        this.defaultTimeValue = defaultTimeValue;
    }

    public String getDecimalsPattern() {
        return decimalsPattern;
    }

    public void setDecimalsPattern(String decimalsPattern) {
        this.decimalsPattern = decimalsPattern;
    }

    public String getWholesPattern() {
        return wholesPattern;
    }

    public void setWholesPattern(String wholesPattern) {
        this.wholesPattern = wholesPattern;
    }

    public String getDateTimePattern() {
        return dateTimePattern;
    }

    public void setDateTimePattern(String dateTimePattern) {
        this.dateTimePattern = dateTimePattern;
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    public String getTimePattern() {
        return timePattern;
    }

    public void setTimePattern(String timePattern) {
        this.timePattern = timePattern;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getNullActionString() {
        return nullActionString;
    }

    public void setNullActionString(String nullActionString) {
        this.nullActionString = nullActionString;
    }

    public String getNullActionNumeric() {
        return nullActionNumeric;
    }

    public void setNullActionNumeric(String nullActionNumeric) {
        this.nullActionNumeric = nullActionNumeric;
    }

    public String getNullActionDates() {
        return nullActionDates;
    }

    public void setNullActionDates(String nullActionDates) {
        this.nullActionDates = nullActionDates;
    }

    public String getNullActionBoolean() {
        return nullActionBoolean;
    }

    public void setNullActionBoolean(String nullActionBoolean) {
        this.nullActionBoolean = nullActionBoolean;
    }
}
