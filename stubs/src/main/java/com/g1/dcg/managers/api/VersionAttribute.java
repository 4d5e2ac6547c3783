// Stand-in for the server's version attribute: one labelled value of a version entry.
package com.g1.dcg.managers.api;

import java.util.Comparator;

public class VersionAttribute {
    public static final Comparator<VersionAttribute> labelComparator = Comparator.comparing(VersionAttribute::getLabel);

    private String label;
    private String value;

    public VersionAttribute() {
    }

    public VersionAttribute(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
