/*
 * Holds one flow run for the history list and the export. It is fixed at construction, and Jackson
 * reads it through its getters. As a Securable it hides its identifier and ACL type from JSON and
 * publishes the flow type under "type" instead. Children list the run's activities, and a child
 * may link to another HistoryItem, so runs nest into a tree.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.items;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowStatus;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One flow run of the execution history, with its record counts and its activities. Its ACL type
 * is that of the flow's runs (jobs or process flows), and its ACL identifier is the flow name.
 */
public class HistoryItem extends Securable {

    /**
     * Two separate identifiers, both serialized; the exporter's Id column takes itemID, not id.
     */
    private final String id;
    private final String itemID;
    private final String name;
    private final String user;
    private final FlowType flowType;
    private final Date started;
    private final Date finished;
    private final FlowStatus status;
    /**
     * Primitive counts, so never null; nothing here checks that succeeded, failed and malformed
     * add up to processed.
     */
    private final long processed;
    private final long succeeded;
    private final long failed;
    private final long malformed;
    private final String comments;
    private final int reportCount;
    /**
     * Kept as given with no copy, so final fixes only the reference.
     */
    private final List<HistoryItemChild> children;

    public HistoryItem(String id, String itemID, String name, String user, FlowType flowType, Date started, Date finished,
            FlowStatus status, long processed, long succeeded, long failed, long malformed, String comments, int reportCount,
            List<HistoryItemChild> children) {
        this.id = id;
        this.itemID = itemID;
        this.name = name;
        this.user = user;
        this.flowType = flowType;
        this.started = started;
        this.finished = finished;
        this.status = status;
        this.processed = processed;
        this.succeeded = succeeded;
        this.failed = failed;
        this.malformed = malformed;
        this.comments = comments;
        this.reportCount = reportCount;
        this.children = children;
    }

    @JsonIgnore
    @Override
    public Serializable getIdentifier() {
        return name;
    }

    @JsonIgnore
    @Override
    public String getType() {
        // Only ProcessFlow maps to the process-flow ACL type; every other flow type, including
        // null, falls to "Platform.Job".
        return flowType == FlowType.ProcessFlow ? "Platform.ProcessFlow" : "Platform.Job";
    }

    /**
     * getType is taken by the Securable ACL type and ignored by Jackson, so this getter claims the
     * JSON name "type" for the flow type. A process flow run, for example, is sent with
     * ProcessFlow under "type".
     */
    @JsonProperty("type")
    public FlowType getFlowType() {
        return flowType;
    }

    public String getId() {
        return id;
    }

    public String getItemID() {
        return itemID;
    }

    public String getName() {
        return name;
    }

    public String getUser() {
        return user;
    }

    public Date getStarted() {
        return started;
    }

    public Date getFinished() {
        return finished;
    }

    public FlowStatus getStatus() {
        return status;
    }

    public long getProcessed() {
        return processed;
    }

    public long getSucceeded() {
        return succeeded;
    }

    public long getFailed() {
        return failed;
    }

    public long getMalformed() {
        return malformed;
    }

    public String getComments() {
        return comments;
    }

    public int getReportCount() {
        return reportCount;
    }

    public List<HistoryItemChild> getChildren() {
        return children;
    }
}
