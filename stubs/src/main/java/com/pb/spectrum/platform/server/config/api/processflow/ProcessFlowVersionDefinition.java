// Stand-in for the server's process flow definition: a named process flow of activities and transitions, read from and written to XML.
package com.pb.spectrum.platform.server.config.api.processflow;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.flow.FlowConnection;
import com.pb.spectrum.platform.server.config.api.versioning.Version;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "processflow")
@XmlType(propOrder = {"activities", "transitions"})
public class ProcessFlowVersionDefinition extends Version {
    private String name;
    private Date lastModifiedDate;
    private List<ActivityMetadata> activities = new ArrayList<>();
    private List<FlowConnection> transitions = new ArrayList<>();

    @Override
    public String getEntityId() {
        return name;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.ProcessFlow;
    }

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlTransient
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @XmlElement(name = "activity")
    @JsonProperty("activities")
    public List<ActivityMetadata> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityMetadata> activities) {
        this.activities = activities;
    }

    @XmlElement(name = "transition")
    @JsonProperty("transitions")
    public List<FlowConnection> getTransitions() {
        return transitions;
    }

    public void setTransitions(List<FlowConnection> transitions) {
        this.transitions = transitions;
    }
}
