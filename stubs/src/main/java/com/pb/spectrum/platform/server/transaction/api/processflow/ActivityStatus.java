// Stand-in for the server's activity status: one activity of a process flow run, what it is, its state and times.
package com.pb.spectrum.platform.server.transaction.api.processflow;

import java.util.Date;

public class ActivityStatus {
    private final String label;
    private final String activityType;
    private final String state;
    private final Date started;
    private final String activityStatusId;

    public ActivityStatus(String label, String activityType, String state, Date started, String activityStatusId) {
        this.label = label;
        this.activityType = activityType;
        this.state = state;
        this.started = started;
        this.activityStatusId = activityStatusId;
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
     * The state of the run the activity started; null if it started none.
     */
    public String getState() {
        return state;
    }

    public Integer getReturnCode() {
        return null;
    }

    public Date getStarted() {
        return started;
    }

    public Date getFinished() {
        return null;
    }

    public String getComment() {
        return null;
    }

    /**
     * The id of the run the activity started; null if it started none.
     */
    public String getActivityStatusId() {
        return activityStatusId;
    }
}
