// Stand-in for the server's stage descriptor: the JSON view of a stage, with the option values each server holds.
package com.pb.spectrum.platform.server.config.api.stage;

import com.g1.dcg.stage.metadata.StageInterface;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;

import java.util.ArrayList;
import java.util.List;

public class StageDescriptor {
    private final StageMetadata metadata;
    private final List<ServerStageDefaults> serverStageDefaults = new ArrayList<>();
    private boolean hasSettings;

    public StageDescriptor(StageMetadata metadata) {
        this.metadata = metadata;
    }

    public String getName() {
        return metadata.getName();
    }

    public String getLabel() {
        return metadata.getLabel();
    }

    public boolean isService() {
        return metadata.isService();
    }

    public StageInterface getStageInterface() {
        return metadata.getStageInterface();
    }

    public boolean isHasSettings() {
        return hasSettings;
    }

    public void setHasSettings(boolean hasSettings) {
        this.hasSettings = hasSettings;
    }

    public List<ServerStageDefaults> getServerStageDefaults() {
        return serverStageDefaults;
    }

    public void addServerStageDefaults(ServerStageDefaults defaults) {
        serverStageDefaults.add(defaults);
    }
}
