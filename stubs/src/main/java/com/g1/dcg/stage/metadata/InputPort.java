// Stand-in for the server's stage input port: the schema of the rows it takes.
package com.g1.dcg.stage.metadata;

public class InputPort {
    private Schema schema;

    public Schema getSchema() {
        return schema;
    }

    public void setSchema(Schema schema) {
        this.schema = schema;
    }
}
