// Stand-in for the server's stage descriptor provider: the stages of the stage catalogue.
package com.pb.spectrum.platform.server.config.api.stage;

import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;

import java.util.Collection;

public interface StageDescriptorProvider {
    StageMetadata getStage(String name);

    Collection<StageMetadata> getStages();
}
