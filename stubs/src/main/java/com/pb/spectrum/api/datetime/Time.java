// Stand-in for the server's time of day value: an instant in epoch milliseconds.
package com.pb.spectrum.api.datetime;

public class Time {
    private final long time;

    public Time(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
