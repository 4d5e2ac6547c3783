// Stand-in for the server's list field type JSON mixin: builds the type from its element type.
package com.g1.dcg.stage.metadata.marshal;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.dcg.stage.metadata.FieldType;

public abstract class ListFieldTypeMixin {
    @JsonCreator
    ListFieldTypeMixin(@JsonProperty("elementType") FieldType elementType) {
    }
}
