// Stand-in for the server's scheduling failure: a task that cannot be stored as given.
package com.pb.spectrum.api.scheduling;

public class ScheduleException extends Exception {
    public ScheduleException(String message) {
        super(message);
    }
}
