// Stand-in for the server's calendar date value: a year, month and day.
package com.pb.spectrum.api.datetime;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

public class Date {
    private final LocalDate date;

    public Date(int year, int month, int day) {
        this.date = LocalDate.of(year, month, day);
    }

    /**
     * The day, in this machine's time zone, of an instant in epoch milliseconds.
     */
    public Date(long time) {
        this.date = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The start of the day, in this machine's time zone, in epoch milliseconds.
     */
    public long getTime() {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * The days from this date to the other, positive when the other is later.
     */
    public int daysBetween(Date other) {
        return (int) ChronoUnit.DAYS.between(date, other.date);
    }
}
