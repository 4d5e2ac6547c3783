// Stand-in for the server's concrete field type: a named data type such as string or integer.
package com.g1.dcg.stage.metadata;

public class ConcreteFieldType extends FieldType {
    private final String name;

    public ConcreteFieldType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
