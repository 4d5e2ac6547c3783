// Stand-in for the server's stage option: name, default, legal values and an optional product/module binding.
package com.g1.dcg.stage.metadata;

import java.util.ArrayList;
import java.util.List;

public class Option {
    private String name;
    private String defaultValue;
    private List<LegalValue> legalValues = new ArrayList<>();
    private boolean multiselect;
    private String product;
    private String module;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<LegalValue> getLegalValues() {
        return legalValues;
    }

    public void setLegalValues(List<LegalValue> legalValues) {
        this.legalValues = legalValues;
    }

    public void addLegalValue(LegalValue legalValue) {
        legalValues.add(legalValue);
    }

    public boolean isMultiselect() {
        return multiselect;
    }

    public void setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
