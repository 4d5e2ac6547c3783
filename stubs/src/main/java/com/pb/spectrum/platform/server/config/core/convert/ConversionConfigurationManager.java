// Stand-in for the server's type conversion settings: the defaults in memory, seeded with the JDK's locale and patterns, and the JDK formats for previews.
package com.pb.spectrum.platform.server.config.core.convert;

import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.api.datetime.Time;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversionConfigurationManager {
    private String defaultAction;
    private String defaultStringValue;
    private Integer defaultIntegerValue;
    private Long defaultLongValue;
    private Float defaultFloatValue;
    private Double defaultDoubleValue;
    private BigDecimal defaultBigDecimalValue;
    private Boolean defaultBooleanValue;
    private Date defaultDateTimeValue;
    private Date defaultDateValue;
    private Date defaultTimeValue;
    private String doubleNumberPattern;
    private String integerNumberPattern;
    private String dateTimePattern;
    private String datePattern;
    private String timePattern;
    private Locale locale = Locale.getDefault();
    private String nullActionString;
    private String nullActionNumeric;
    private String nullActionDates;
    private String nullActionBoolean;

    public ConversionConfigurationManager() {
        doubleNumberPattern = ((DecimalFormat) NumberFormat.getNumberInstance(locale)).toPattern();
        integerNumberPattern = ((DecimalFormat) NumberFormat.getIntegerInstance(locale)).toPattern();
        dateTimePattern = ((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale)).toPattern();
        datePattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, locale)).toPattern();
        timePattern = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)).toPattern();
    }

    public Collection<LocaleDescriptor> listLocaleDescriptors() {
        List<LocaleDescriptor> descriptors = new ArrayList<>();
        for (Locale available : Locale.getAvailableLocales()) {
            descriptors.add(new LocaleDescriptor(available));
        }
        descriptors.sort(Comparator.comparing(descriptor -> descriptor.getLocale().toString()));
        return descriptors;
    }

    /**
     * Formats a date, time, date-time, whole or decimal value as text with the pattern, or with the
     * configured one when the pattern is null. A bad pattern throws IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T convert(Object value, Class<T> type, Locale locale, String pattern)
            throws ConversionConfigurationException {
        if (type != String.class) {
            throw new ConversionConfigurationException("Cannot convert to " + type.getName());
        }
        if (value instanceof com.pb.spectrum.api.datetime.Date) {
            return (T) dateFormat(pattern, datePattern, locale).format(new Date(((com.pb.spectrum.api.datetime.Date) value).getTime()));
        } else if (value instanceof Time) {
            return (T) dateFormat(pattern, timePattern, locale).format(new Date(((Time) value).getTime()));
        } else if (value instanceof DateTime) {
            return (T) dateFormat(pattern, dateTimePattern, locale).format(new Date(((DateTime) value).getTime()));
        } else if (value instanceof Long) {
            return (T) numberFormat(pattern, integerNumberPattern, locale).format(value);
        } else if (value instanceof Double) {
            return (T) numberFormat(pattern, doubleNumberPattern, locale).format(value);
        }
        throw new ConversionConfigurationException("Cannot convert " + value + " to text");
    }

    private static SimpleDateFormat dateFormat(String pattern, String configured, Locale locale) {
        return new SimpleDateFormat(pattern == null ? configured : pattern, locale);
    }

    private static DecimalFormat numberFormat(String pattern, String configured, Locale locale) {
        return new DecimalFormat(pattern == null ? configured : pattern, DecimalFormatSymbols.getInstance(locale));
    }

    public synchronized String getDefaultAction() {
        return defaultAction;
    }

    public synchronized void setDefaultAction(String defaultAction) {
        this.defaultAction = defaultAction;
    }

    public synchronized String getDefaultStringValue() {
        return defaultStringValue;
    }

    public synchronized void setDefaultStringValue(String defaultStringValue) {
        this.defaultStringValue = defaultStringValue;
    }

    public synchronized Integer getDefaultIntegerValue() {
        return defaultIntegerValue;
    }

    public synchronized void setDefaultIntegerValue(Integer defaultIntegerValue) {
        this.defaultIntegerValue = defaultIntegerValue;
    }

    public synchronized Long getDefaultLongValue() {
        return defaultLongValue;
    }

    public synchronized void setDefaultLongValue(Long defaultLongValue) {
        this.defaultLongValue = defaultLongValue;
    }

    public synchronized Float getDefaultFloatValue() {
        return defaultFloatValue;
    }

    public synchronized void setDefaultFloatValue(Float defaultFloatValue) {
        this.defaultFloatValue = defaultFloatValue;
    }

    public synchronized Double getDefaultDoubleValue() {
        return defaultDoubleValue;
    }

    public synchronized void setDefaultDoubleValue(Double defaultDoubleValue) {
        this.defaultDoubleValue = defaultDoubleValue;
    }

    public synchronized BigDecimal getDefaultBigDecimalValue() {
        return defaultBigDecimalValue;
    }

    public synchronized void setDefaultBigDecimalValue(BigDecimal defaultBigDecimalValue) {
        this.defaultBigDecimalValue = defaultBigDecimalValue;
    }

    public synchronized Boolean getDefaultBooleanValue() {
        return defaultBooleanValue;
    }

    public synchronized void setDefaultBooleanValue(Boolean defaultBooleanValue) {
        this.defaultBooleanValue = defaultBooleanValue;
    }

    public synchronized Date getDefaultDateTimeValue() {
        return defaultDateTimeValue;
    }

    public synchronized void setDefaultDateTimeValue(Date defaultDateTimeValue) {
        this.defaultDateTimeValue = defaultDateTimeValue;
    }

    public synchronized Date getDefaultDateValue() {
        return defaultDateValue;
    }

    public synchronized void setDefaultDateValue(Date defaultDateValue) {
        this.defaultDateValue = defaultDateValue;
    }

    public synchronized Date getDefaultTimeValue() {
        return defaultTimeValue;
    }

    public synchronized void setDefaultTimeValue(Date defaultTimeValue) {
        this.defaultTimeValue = defaultTimeValue;
    }

    public synchronized String getDoubleNumberPattern() {
        return doubleNumberPattern;
    }

    public synchronized void setDoubleNumberPattern(String doubleNumberPattern) {
        this.doubleNumberPattern = doubleNumberPattern;
    }

    public synchronized String getIntegerNumberPattern() {
        return integerNumberPattern;
    }

    public synchronized void setIntegerNumberPattern(String integerNumberPattern) {
        this.integerNumberPattern = integerNumberPattern;
    }

    public synchronized String getDateTimePattern() {
        return dateTimePattern;
    }

    public synchronized void setDateTimePattern(String dateTimePattern) {
        this.dateTimePattern = dateTimePattern;
    }

    public synchronized String getDatePattern() {
        return datePattern;
    }

    public synchronized void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    public synchronized String getTimePattern() {
        return timePattern;
    }

    public synchronized void setTimePattern(String timePattern) {
        this.timePattern = timePattern;
    }

    public synchronized Locale getLocale() {
        return locale;
    }

    public synchronized void setLocale(Locale locale) {
        this.locale = locale;
    }

    public synchronized String getNullActionString() {
        return nullActionString;
    }

    public synchronized void setNullActionString(String nullActionString) {
        this.nullActionString = nullActionString;
    }

    public synchronized String getNullActionNumeric() {
        return nullActionNumeric;
    }

    public synchronized void setNullActionNumeric(String nullActionNumeric) {
        this.nullActionNumeric = nullActionNumeric;
    }

    public synchronized String getNullActionDates() {
        return nullActionDates;
    }

    public synchronized void setNullActionDates(String nullActionDates) {
        this.nullActionDates = nullActionDates;
    }

    public synchronized String getNullActionBoolean() {
        return nullActionBoolean;
    }

    public synchronized void setNullActionBoolean(String nullActionBoolean) {
        this.nullActionBoolean = nullActionBoolean;
    }
}
