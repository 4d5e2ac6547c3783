// Stand-in for the server's dataflow definition: a named dataflow of stages, connections, notifications and reports, read from and written to XML.
package com.pb.spectrum.platform.server.config.api.dataflow;

import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.flow.FlowConnection;
import com.pb.spectrum.platform.server.config.api.versioning.Version;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "dataflow")
@XmlType(propOrder = {"stages", "connections", "notifications", "reports"})
public class DataflowVersionDefinition extends Version {
    private String name;
    private DataflowType type;
    private String version;
    private Date lastModifiedDate;
    private List<DataflowStageDefinition> stages = new ArrayList<>();
    private List<FlowConnection> connections = new ArrayList<>();
    private List<NotificationDefinition> notifications = new ArrayList<>();
    private Set<DataflowReportDefinition> reports = new LinkedHashSet<>();

    @Override
    public String getEntityId() {
        return name;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.Dataflow;
    }

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public DataflowType getType() {
        return type;
    }

    public void setType(DataflowType type) {
        this.type = type;
    }

    @XmlAttribute
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @XmlTransient
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @XmlElement(name = "stage")
    public List<DataflowStageDefinition> getStages() {
        return stages;
    }

    public void setStages(List<DataflowStageDefinition> stages) {
        this.stages = stages;
    }

    @XmlElement(name = "connection")
    public List<FlowConnection> getConnections() {
        return connections;
    }

    public void setConnections(List<FlowConnection> connections) {
        this.connections = connections;
    }

    @XmlElement(name = "notification")
    public List<NotificationDefinition> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationDefinition> notifications) {
        this.notifications = notifications;
    }

    @XmlElement(name = "report")
    public Set<DataflowReportDefinition> getReports() {
        return reports;
    }

    public void setReports(Set<DataflowReportDefinition> reports) {
        this.reports = reports;
    }
}
