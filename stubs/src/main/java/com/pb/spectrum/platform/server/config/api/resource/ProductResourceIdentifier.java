// Stand-in for the server's product resource key: a product, a module and a name, equal when all three are.
package com.pb.spectrum.platform.server.config.api.resource;

import java.util.Objects;

public class ProductResourceIdentifier {
    private String product;
    private String module;
    private String name;

    public ProductResourceIdentifier() {
    }

    public ProductResourceIdentifier(String product, String module, String name) {
        this.product = product;
        this.module = module;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProductResourceIdentifier && Objects.equals(product, ((ProductResourceIdentifier) other).product)
                && Objects.equals(module, ((ProductResourceIdentifier) other).module)
                && Objects.equals(name, ((ProductResourceIdentifier) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(product, module, name);
    }
}
