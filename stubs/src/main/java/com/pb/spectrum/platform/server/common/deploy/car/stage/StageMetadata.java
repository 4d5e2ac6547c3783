// Stand-in for the server's stage metadata: one entry of the stage catalogue.
package com.pb.spectrum.platform.server.common.deploy.car.stage;

import com.g1.dcg.stage.metadata.StageInterface;

public class StageMetadata {
    private String name;
    private String label;
    private boolean service;
    private String settingsClassname;
    private StageInterface stageInterface = new StageInterface();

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

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public StageInterface getStageInterface() {
        return stageInterface;
    }

    public void setStageInterface(StageInterface stageInterface) {
        this.stageInterface = stageInterface;
    }

    public String getSettingsClassname() {
        return settingsClassname;
    }

    public void setSettingsClassname(String settingsClassname) {
        this.settingsClassname = settingsClassname;
    }
}
