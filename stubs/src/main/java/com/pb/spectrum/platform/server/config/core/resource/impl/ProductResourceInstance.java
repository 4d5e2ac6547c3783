// Stand-in for the server's product resource instance: one configured resource of a module.
package com.pb.spectrum.platform.server.config.core.resource.impl;

public class ProductResourceInstance {
    private final ProductResourceModule module;
    private final String name;

    public ProductResourceInstance(ProductResourceModule module, String name) {
        this.module = module;
        this.name = name;
    }

    public ProductResourceModule getModule() {
        return module;
    }

    public String getProductName() {
        return module.getProduct().getName();
    }

    public String getModuleName() {
        return module.getName();
    }

    public String getName() {
        return name;
    }
}
