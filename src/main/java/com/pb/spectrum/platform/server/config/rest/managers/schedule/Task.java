/*
 * Plain bean of independent strings and one flag. No XML is parsed here, and nothing checks that a
 * type name agrees with its XML text.
 */
package com.pb.spectrum.platform.server.config.rest.managers.schedule;

/**
 * A task as the task store takes it: type names and the schedule and runnable as XML text.
 */
public class Task {
    private String name;
    private String userName;
    private String conditionType;
    private String runnableType;
    /**
     * Stored as text; turning it back into an object is left to the code that reads the task.
     */
    private String conditionXml;
    /**
     * Like conditionXml, kept as text and paired with runnableType only by the caller.
     */
    private String runnableXml;
    /**
     * A primitive, so a task whose flag is never set reads as disabled.
     */
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public String getRunnableType() {
        return runnableType;
    }

    public void setRunnableType(String runnableType) {
        this.runnableType = runnableType;
    }

    public String getConditionXml() {
        return conditionXml;
    }

    public void setConditionXml(String conditionXml) {
        this.conditionXml = conditionXml;
    }

    public String getRunnableXml() {
        return runnableXml;
    }

    public void setRunnableXml(String runnableXml) {
        this.runnableXml = runnableXml;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
