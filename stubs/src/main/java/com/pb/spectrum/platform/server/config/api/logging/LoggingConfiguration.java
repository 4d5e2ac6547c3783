// Stand-in for the server's logger setting: a logger's name, its label and its level.
package com.pb.spectrum.platform.server.config.api.logging;

public class LoggingConfiguration {
    private String name;
    private String label;
    private String level;

    public LoggingConfiguration() {
    }

    public LoggingConfiguration(String name, String label, String level) {
        this.name = name;
        this.label = label;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
