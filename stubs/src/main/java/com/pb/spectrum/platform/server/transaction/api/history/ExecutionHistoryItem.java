// Stand-in for the server's run history entry: one job or process flow run with its record counts, reports and activities.
package com.pb.spectrum.platform.server.transaction.api.history;

import com.pb.spectrum.platform.server.transaction.api.processflow.ActivityStatus;
import com.pb.spectrum.platform.server.transaction.api.report.ReportDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ExecutionHistoryItem {
    private final String id;
    private final String name;
    private final String user;
    private final String type;
    private final Date started;
    private final Date finished;
    private final String status;
    private final String comments;
    private final List<ReportDescriptor> reports;
    private final List<ActivityStatus> activitiesStatus;
    private final String parentHistoryItemId;

    public ExecutionHistoryItem(String id, String name, String user, String type, Date started, Date finished, String status,
            String comments, Collection<ReportDescriptor> reports, List<ActivityStatus> activitiesStatus, String parentHistoryItemId) {
        this.id = id;
        this.name = name;
        this.user = user;
        this.type = type;
        this.started = started;
        this.finished = finished;
        this.status = status;
        this.comments = comments;
        this.reports = new ArrayList<>(reports);
        this.activitiesStatus = activitiesStatus;
        this.parentHistoryItemId = parentHistoryItemId;
    }

    public String getId() {
        return id;
    }

    /**
     * The run's id, as the runtime handed it out.
     */
    public String getItemID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUser() {
        return user;
    }

    public String getType() {
        return type;
    }

    public Date getStarted() {
        return started;
    }

    public Date getFinished() {
        return finished;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The runtime stand-ins process no records, so every count is 0.
     */
    public long getRecordsProcessed() {
        return 0;
    }

    public long getRecordsSucceeded() {
        return 0;
    }

    public long getRecordsFailed() {
        return 0;
    }

    public long getRecordsMalformed() {
        return 0;
    }

    public String getComments() {
        return comments;
    }

    public List<ReportDescriptor> getReports() {
        return reports;
    }

    public List<ActivityStatus> getActivitiesStatus() {
        return activitiesStatus;
    }

    /**
     * The process flow run whose activity started this run; null for a run submitted on its own.
     */
    public String getParentHistoryItemId() {
        return parentHistoryItemId;
    }
}
