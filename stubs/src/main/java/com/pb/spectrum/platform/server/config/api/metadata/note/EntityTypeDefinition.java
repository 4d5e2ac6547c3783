// Stand-in for the server's note target type: the vertex label of the noted entity and the property holding its id.
package com.pb.spectrum.platform.server.config.api.metadata.note;

public class EntityTypeDefinition {
    private final String labelName;
    private final String fieldIdName;

    public EntityTypeDefinition(String labelName, String fieldIdName) {
        this.labelName = labelName;
        this.fieldIdName = fieldIdName;
    }

    public String getLabelName() {
        return labelName;
    }
}
