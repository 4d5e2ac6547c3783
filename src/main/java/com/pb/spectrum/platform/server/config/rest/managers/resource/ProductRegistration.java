/*
 * Groups module registrations under one product, keyed by module name, and exposes the product's
 * name, label and module collection for JSON output. Modules are added, looked up and removed by
 * name.
 */
package com.pb.spectrum.platform.server.config.rest.managers.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ProductRegistration implements Serializable {
    private String name;
    private String label;

    /**
     * Keyed by module name; adding a module whose name is already present replaces the earlier
     * entry.
     */
    private Map<String, ModuleRegistration> modules = new HashMap<>();

    public ProductRegistration() {
    }

    public ProductRegistration(String name, String label) {
        this.name = name;
        this.label = label;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the modules
     */
    @JsonProperty
    public Collection<ModuleRegistration> getModules() {
        // Returns the map's live values view, so later add or remove calls show in a collection
        // already handed out.
        return modules.values();
    }

    public ModuleRegistration getModule(String module) {
        return modules.get(module);
    }

    public void addModule(ModuleRegistration moduleRegistration) {
        modules.put(moduleRegistration.getName(), moduleRegistration);
    }

    public void addModules(Collection<ModuleRegistration> moduleRegistrations) {
        moduleRegistrations.forEach(this::addModule);
    }

    public void removeModule(String module) {
        modules.remove(module);
    }

    /**
     * Returns true as soon as any module is a singleton; a product with no modules gives false.
     */
    public boolean containsSingleton() {
        for (ModuleRegistration moduleRegistration : modules.values()) {
            if (moduleRegistration.isSingleton()) {
                return true;
            }
        }
        return false;
    }
}
