// Stand-in for the server's activity status: one activity of a process flow run, what it is, its state and times.
package com.pb.spectrum.platform.server.transaction.api.processflow;

import java.util.Date;

public class ActivityStatus {
    private final String label;
    private final String activityType;
    private final String state;

    public ActivityStatus(String label, String activityType, String state) {
        this.label = label;
        this.activityType = activityType;
        this.state = state;
    }

    public String getLabel() {
        return label;
    }

    /**
     * "Job" for an activity that runs a job, "ProcessFlow" for one that runs a process flow.
     */
    public String getActivityType() {
        return activityType;
    }

    /**
     * Null until the activity has run; the runtime stand-in runs no activities.
     */
    public String getState() {
        return state;
    }

    public Integer getReturnCode() {
        return null;
    }

    public Date getStarted() {
        return null;
    }

    public Date getFinished() {
        return null;
    }

    public String getComment() {
        return null;
    }

    /**
     * The id of the run the activity started; none, as no activity has run.
     */
    public String getActivityStatusId() {
        return null;
    }
}
