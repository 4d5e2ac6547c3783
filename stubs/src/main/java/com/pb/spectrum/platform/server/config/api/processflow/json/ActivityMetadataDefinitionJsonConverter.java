// Stand-in for the server's activity converter: copies an activity's metadata into its JSON model.
package com.pb.spectrum.platform.server.config.api.processflow.json;

import com.pb.spectrum.platform.server.common.api.flows.processflow.ActivityMetadataModel;
import com.pb.spectrum.platform.server.config.api.processflow.ActivityMetadata;

public class ActivityMetadataDefinitionJsonConverter {
    public ActivityMetadataModel convert(ActivityMetadata activity) {
        ActivityMetadataModel model = new ActivityMetadataModel();
        model.setName(activity.getName());
        model.setType(activity.getType());
        return model;
    }
}
