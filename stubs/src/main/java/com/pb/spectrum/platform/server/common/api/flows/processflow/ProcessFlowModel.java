// Stand-in for the server's process flow model: the JSON view of a process flow definition.
package com.pb.spectrum.platform.server.common.api.flows.processflow;

import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.config.api.flow.FlowConnection;
import com.pb.spectrum.platform.server.config.api.processflow.ActivityMetadata;
import java.util.List;

public class ProcessFlowModel extends FlowModel {
    private String name;
    private List<ActivityMetadata> activities;
    private List<FlowConnection> transitions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ActivityMetadata> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityMetadata> activities) {
        this.activities = activities;
    }

    public List<FlowConnection> getTransitions() {
        return transitions;
    }

    public void setTransitions(List<FlowConnection> transitions) {
        this.transitions = transitions;
    }
}
