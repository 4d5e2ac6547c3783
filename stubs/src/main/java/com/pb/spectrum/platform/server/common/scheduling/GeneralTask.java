// Stand-in for the server's scheduled task: its name, owner, condition and runnable (each a type and XML), state and follow-up.
package com.pb.spectrum.platform.server.common.scheduling;

import com.pb.spectrum.api.scheduling.ScheduleCondition;

import java.util.Date;

public class GeneralTask {
    public enum RunnableType {
        JOB, PROCESS, HOTFILE
    }

    public enum ConditionType {
        SCHEDULE
    }

    private String id;
    private String name;
    private String username;
    private Date lastRun;
    private Date nextRun;
    private boolean enabled;
    private RunnableType runnableType;
    private ConditionType conditionType;
    private String scheduleXml;
    private String runnableXml;
    private ScheduleCondition postSchedule;
    private GeneralTask postTask;

    public void setConditionIntType(int conditionType) {
        this.conditionType = ConditionType.values()[conditionType];
    }

    public void setRunnableIntType(int runnableType) {
        this.runnableType = RunnableType.values()[runnableType];
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getLastRun() {
        return lastRun;
    }

    public void setLastRun(Date lastRun) {
        this.lastRun = lastRun;
    }

    public Date getNextRun() {
        return nextRun;
    }

    public void setNextRun(Date nextRun) {
        this.nextRun = nextRun;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public RunnableType getRunnableType() {
        return runnableType;
    }

    public void setRunnableType(RunnableType runnableType) {
        this.runnableType = runnableType;
    }

    public ConditionType getConditionType() {
        return conditionType;
    }

    public void setConditionType(ConditionType conditionType) {
        this.conditionType = conditionType;
    }

    public String getScheduleXml() {
        return scheduleXml;
    }

    public void setScheduleXml(String scheduleXml) {
        this.scheduleXml = scheduleXml;
    }

    public String getRunnableXml() {
        return runnableXml;
    }

    public void setRunnableXml(String runnableXml) {
        this.runnableXml = runnableXml;
    }

    public ScheduleCondition getPostSchedule() {
        return postSchedule;
    }

    public void setPostSchedule(ScheduleCondition postSchedule) {
        this.postSchedule = postSchedule;
    }

    public GeneralTask getPostTask() {
        return postTask;
    }

    public void setPostTask(GeneralTask postTask) {
        this.postTask = postTask;
    }
}
