// Stand-in for the server's dataflow stage: one stage of a dataflow, its label, stage type, role (SOURCE, SINK or none) and options.
package com.pb.spectrum.platform.server.config.api.dataflow;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;

public class DataflowStageDefinition implements Serializable {
    private String label;
    private String stageName;
    private String role;
    private Map<String, String> options;

    @XmlAttribute
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @XmlAttribute
    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    @XmlAttribute
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }
}
