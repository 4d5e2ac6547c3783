// Stand-in for the server's record schema: field names with their types, in order.
package com.g1.dcg.stage.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

public class Schema {
    private Map<String, FieldType> fields = new LinkedHashMap<>();

    public Map<String, FieldType> getFields() {
        return fields;
    }

    public void setFields(Map<String, FieldType> fields) {
        this.fields = fields;
    }
}
