package com.pb.spectrum.platform.server.config.rest.managers.schedule;

import com.pb.spectrum.platform.server.runtime.api.job.StageStreamLocation;

import java.util.List;

/**
 * What a client needs to schedule a job: the files its stages read and write, and whether the job
 * sends notifications.
 */
public class ScheduledJobDetail {
    private List<StageStreamLocation> stageStreamLocations;
    private boolean notificationConfigured;

    public List<StageStreamLocation> getStageStreamLocations() {
        return stageStreamLocations;
    }

    public void setStageStreamLocations(List<StageStreamLocation> stageStreamLocations) {
        this.stageStreamLocations = stageStreamLocations;
    }

    public boolean isNotificationConfigured() {
        return notificationConfigured;
    }

    public void setNotificationConfigured(boolean notificationConfigured) {
        this.notificationConfigured = notificationConfigured;
    }
}
