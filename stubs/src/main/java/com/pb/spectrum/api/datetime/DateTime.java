// Stand-in for the server's date and time value: an instant in epoch milliseconds.
package com.pb.spectrum.api.datetime;

public class DateTime {
    private final long time;

    public DateTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
