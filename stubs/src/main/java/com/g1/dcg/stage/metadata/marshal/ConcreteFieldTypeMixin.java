// Stand-in for the server's concrete field type JSON mixin: builds the type from its name.
package com.g1.dcg.stage.metadata.marshal;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class ConcreteFieldTypeMixin {
    @JsonCreator
    ConcreteFieldTypeMixin(@JsonProperty("name") String name) {
    }
}
