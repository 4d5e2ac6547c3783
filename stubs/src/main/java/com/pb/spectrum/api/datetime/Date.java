// Stand-in for the server's calendar date value: a year, month and day.
package com.pb.spectrum.api.datetime;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class Date {
    private final LocalDate date;

    public Date(int year, int month, int day) {
        this.date = LocalDate.of(year, month, day);
    }

    /**
     * The days from this date to the other, positive when the other is later.
     */
    public int daysBetween(Date other) {
        return (int) ChronoUnit.DAYS.between(date, other.date);
    }
}
