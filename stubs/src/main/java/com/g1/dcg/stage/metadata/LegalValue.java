// Stand-in for the server's legal option value: the value with its label and description.
package com.g1.dcg.stage.metadata;

public class LegalValue {
    private String value;
    private String label;
    private String description;

    public LegalValue() {
    }

    public LegalValue(String value, String label, String description) {
        this.value = value;
        this.label = label;
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
