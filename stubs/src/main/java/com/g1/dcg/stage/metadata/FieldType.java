// Stand-in for the server's field type: a concrete type, a list or a nested schema (JSON through the marshal mixins).
package com.g1.dcg.stage.metadata;

public abstract class FieldType {
}
