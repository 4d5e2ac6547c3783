// Stand-in for the server's registered product: a product of the product resource data file and its modules.
package com.pb.spectrum.platform.server.config.core.resource.impl;

import java.util.ArrayList;
import java.util.List;

public class ProductResourceProduct {
    private String name;
    private String label;
    private List<ProductResourceModule> modules = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ProductResourceModule> getModules() {
        return modules;
    }

    public void setModules(List<ProductResourceModule> modules) {
        this.modules = modules;
    }
}
