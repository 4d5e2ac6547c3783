// Stand-in for the server's stage registry and stage descriptor provider: the stages of the stage catalogue data file.
package com.pb.spectrum.platform.server.config.core.stage;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptorProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class StageConfigurationManager implements StageDescriptorProvider {
    private final Map<String, StageMetadata> stages = new LinkedHashMap<>();

    public StageConfigurationManager(ObjectMapper mapper, File catalogue) throws IOException {
        for (StageMetadata stage : mapper.readValue(catalogue, StageMetadata[].class)) {
            stages.put(stage.getName(), stage);
        }
    }

    @Override
    public StageMetadata getStage(String name) {
        return stages.get(name);
    }

    @Override
    public Collection<StageMetadata> getStages() {
        return new ArrayList<>(stages.values());
    }
}
