/*
 * Turns request text into a Date through valueOf, which is the only way to build one because the
 * constructor is private.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.types;

import java.text.ParseException;
import java.util.Date;

import org.joda.time.format.ISODateTimeFormat;

/**
 * A date given in a request: milliseconds since the epoch, or an ISO-8601 date or date-time.
 */
public class DateTimeParam {

    private final Date date;

    private DateTimeParam(Date date) {
        this.date = date;
    }

    public static DateTimeParam valueOf(String value) throws ParseException {
        try {
            // Digits with an optional minus sign are read as epoch milliseconds. A number beyond
            // long range throws NumberFormatException, which is an IllegalArgumentException, so it
            // also becomes a ParseException.
            if (value.matches("-?[0-9]+")) {
                return new DateTimeParam(new Date(Long.parseLong(value)));
            }
            // Text without a zone offset is read in the JVM default time zone.
            return new DateTimeParam(ISODateTimeFormat.dateTimeParser().parseDateTime(value).toDate());
        } catch (IllegalArgumentException e) {
            throw new ParseException("Unparseable date: " + value, 0);
        }
    }

    public Date getDate() {
        return date;
    }
}
