// Stand-in for the server's schema field type: a field holding a nested record.
package com.g1.dcg.stage.metadata;

public class SchemaFieldType extends FieldType {
    private final Schema schema;

    public SchemaFieldType(Schema schema) {
        this.schema = schema;
    }

    public Schema getSchema() {
        return schema;
    }
}
