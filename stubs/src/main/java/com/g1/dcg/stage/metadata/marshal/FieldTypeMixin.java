// Stand-in for the server's field type JSON mixin: names the kind of each field type.
package com.g1.dcg.stage.metadata.marshal;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.g1.dcg.stage.metadata.ConcreteFieldType;
import com.g1.dcg.stage.metadata.ListFieldType;
import com.g1.dcg.stage.metadata.SchemaFieldType;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "kind")
@JsonSubTypes({ @JsonSubTypes.Type(value = ConcreteFieldType.class, name = "concrete"),
        @JsonSubTypes.Type(value = ListFieldType.class, name = "list"),
        @JsonSubTypes.Type(value = SchemaFieldType.class, name = "schema") })
public abstract class FieldTypeMixin {
}
