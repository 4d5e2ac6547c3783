// Stand-in for the server's list field type: a list of elements of one type.
package com.g1.dcg.stage.metadata;

public class ListFieldType extends FieldType {
    private final FieldType elementType;

    public ListFieldType(FieldType elementType) {
        this.elementType = elementType;
    }

    public FieldType getElementType() {
        return elementType;
    }
}
