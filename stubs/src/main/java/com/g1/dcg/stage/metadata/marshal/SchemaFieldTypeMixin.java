// Stand-in for the server's schema field type JSON mixin: builds the type from its nested schema.
package com.g1.dcg.stage.metadata.marshal;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.dcg.stage.metadata.Schema;

public abstract class SchemaFieldTypeMixin {
    @JsonCreator
    SchemaFieldTypeMixin(@JsonProperty("schema") Schema schema) {
    }
}
