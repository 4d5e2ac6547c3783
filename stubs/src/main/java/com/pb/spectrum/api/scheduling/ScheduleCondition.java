// Stand-in for the server's follow-up condition: when a task's post task runs after it.
package com.pb.spectrum.api.scheduling;

public enum ScheduleCondition {
    ON_SUCCESS, ON_FAILURE, ALWAYS
}
