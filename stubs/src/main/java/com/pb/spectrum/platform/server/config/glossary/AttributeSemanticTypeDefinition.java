// Stand-in for the server's glossary semantic type: a named meaning over a base data type.
package com.pb.spectrum.platform.server.config.glossary;

public class AttributeSemanticTypeDefinition {
    private String name;
    private String baseType;
    private String description;
    private boolean readOnly;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseType() {
        return baseType;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
