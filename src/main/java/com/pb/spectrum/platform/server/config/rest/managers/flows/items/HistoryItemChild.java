/*
 * Holds one activity's name, state text, return code, times and comment, all fixed at
 * construction. Its one mutable field is a link to a nested run.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.items;

import java.util.Date;

/**
 * One activity of a flow run. An activity that ran a job carries that job's run as its item.
 */
public class HistoryItemChild {

    private final String name;
    private final String state;
    /**
     * Boxed, so an activity without a return code carries null.
     */
    private final Integer returnCode;
    private final Date started;
    private final Date finished;
    private final String comment;
    /**
     * Null unless setItem is called after construction, so readers and JSON output must allow an
     * absent item.
     */
    private HistoryItem item;

    public HistoryItemChild(String name, String state, Integer returnCode, Date started, Date finished, String comment) {
        this.name = name;
        this.state = state;
        this.returnCode = returnCode;
        this.started = started;
        this.finished = finished;
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public Integer getReturnCode() {
        return returnCode;
    }

    public Date getStarted() {
        return started;
    }

    public Date getFinished() {
        return finished;
    }

    public String getComment() {
        return comment;
    }

    public HistoryItem getItem() {
        return item;
    }

    public void setItem(HistoryItem item) {
        this.item = item;
    }
}
