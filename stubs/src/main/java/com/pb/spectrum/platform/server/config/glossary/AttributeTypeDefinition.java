// Stand-in for the server's glossary attribute type: one of the server's data types.
package com.pb.spectrum.platform.server.config.glossary;

public class AttributeTypeDefinition {
    private String name;

    public AttributeTypeDefinition() {
    }

    public AttributeTypeDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
