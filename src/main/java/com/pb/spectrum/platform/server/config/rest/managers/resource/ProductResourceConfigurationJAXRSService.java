/*
 * Serves product resource REST endpoints under /resource, so the inherited /dbresources methods
 * resolve below that path as well, and adds three read-only views. The first groups non-singleton
 * modules by product into ProductRegistration and ModuleRegistration objects. The second lists
 * every resource instance of a non-singleton module with its current status and permissions. The
 * third returns one module's defaults. The nested ModuleDefaults and ProductResource classes are
 * the JSON shapes returned, and ProductResource fills in the identifier and type that its
 * Securable parent declares.
 */
package com.pb.spectrum.platform.server.config.rest.managers.resource;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatus;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceConfigurationException;
import com.pb.spectrum.platform.server.config.core.resource.impl.ProductResourceInstance;
import com.pb.spectrum.platform.server.config.core.resource.impl.ProductResourceModule;
import com.pb.spectrum.platform.server.config.core.resource.impl.ProductResourceProduct;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * API for retrieving the currently registered product resource managers and their resources.
 */

@Manager
@Path("/resource")
public class ProductResourceConfigurationJAXRSService extends AbstractProductResourceConfigurationJAXRSService {

    /**
     * A separate logger from the parent's private one, so errors here are logged under this
     * class's name.
     */
    private static final Logger logger = LoggerFactory.getLogger(ProductResourceConfigurationJAXRSService.class);

    /**
     * List product resource managers, grouped by product, for all registered non-singleton modules.
     *
     * @return the list of resource managers
     */
    @GET
    @Path("/managers")
    @Produces({ "application/json" })
    public Collection<ProductRegistration> listProductResourceManagers() {
        // Built on each call and keyed by product name, so modules of the same product share one
        // ProductRegistration; the result order follows the HashMap and is unspecified.
        Map<String, ProductRegistration> products = new HashMap<>();
        // Singleton modules are dropped before grouping, so a product whose modules are all
        // singletons does not appear in the result.
        productResourceConfigurationManager.listProductResourceModules().stream().filter(module -> !module.isSingleton()).forEach(module -> {
            ProductResourceProduct product = module.getProduct();

            ProductRegistration productRegistration = products.get(product.getName());
            if (productRegistration == null) {
                productRegistration = new ProductRegistration(product.getName(), product.getLabel());
                products.put(product.getName(), productRegistration);
            }

            // When a module with the same name is already registered for this product, the
            // existing registration is kept and put back under its name, so only the first
            // module's details are used.
            ModuleRegistration moduleRegistration = productRegistration.getModule(module.getName());
            if (moduleRegistration == null) {
                // The singleton flag passed here is always false because of the filter above.
                moduleRegistration = new ModuleRegistration(module.getName(), module.getLabel(), module.isSingleton(), module.getMinimumMemory(), module.getMaximumMemory(), module.getVmargs(), module.getJavaProperties(), module.getEnvironmentVariables(), module.getReplyTimeout());
            }
            productRegistration.addModule(moduleRegistration);
        });
        // Returns the HashMap's values view, not a copy.
        return products.values();
    }

    /**
     * Turns every resource instance into a ProductResource and skips instances whose module is a
     * singleton. Each kept instance costs one status lookup, so the time taken grows with the
     * number of instances.
     */
    @GET
    @Path("/dbresources")
    @Produces("application/json")
    public Collection<ProductResource> listProductConfigurations() {

        try {
            Collection<ProductResource> productResources = new ArrayList<>();
            Collection<ProductResourceInstance> productResourceInstances = productResourceConfigurationManager.listProductResourceInstances();
            for (ProductResourceInstance instance : productResourceInstances) {
                ProductResourceModule module = instance.getModule();
                ProductResourceProduct product = module.getProduct();
                if(!module.isSingleton()){
                    // Builds the key from the instance's own product, module and name, in the same
                    // dotted form as the inherited status endpoint, for example "p.m.r".
                    ResourceStatus status = resourceStatusConfigurationProvider.getStatus("productResource", createKey(instance.getProductName(), instance.getModuleName(), instance.getName()));
                    // The additional field is always an empty string here.
                    ProductResource productResource = new ProductResource(instance.getName(), product.getName(), product.getLabel(), module.getName(), module.getLabel(), "", status);
                    // Permissions are set on each resource before it is added to the result.
                    securableUtil.setPermissions(productResource);
                    productResources.add(productResource);
                }
            }
            return productResources;
        } catch (Throwable e) {
            logger.error("Error listProductConfigurations", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }

    }

    /**
     * Gets module-level defaults for minimum/maximum memory, VM args, java properties, environment variables and reply timeout.
     *
     * @param product The product identifier
     * @param module  The module identifier
     * @return a ModuleDefaults object representing the defaults from the ProductResourceModule object
     */
    @GET
    @Path("/dbresources/{product}/{module}/defaults")
    @Produces({"application/json"})
    public ModuleDefaults getModuleDefaults(@PathParam("product") String product, @PathParam("module") String module) {
        try {
            // Only ProductResourceConfigurationException is caught and wrapped; any other
            // exception raised here or on the next line propagates unwrapped.
            ProductResourceModule resourceModule = productResourceConfigurationManager.getModule(product, module);

            // The module's replyTimeout goes into the field that ModuleDefaults calls
            // replyDefaults, so JSON clients see it under that getter's name.
            return new ModuleDefaults(resourceModule.getMinimumMemory(), resourceModule.getMaximumMemory(), resourceModule.getVmargs(), resourceModule.getJavaProperties(), resourceModule.getEnvironmentVariables(), resourceModule.getReplyTimeout());
        } catch (ProductResourceConfigurationException e) {
            logger.error("Error getModuleDefaults", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }
    }

    /**
     * Read-only JSON shape for module defaults; the package-private constructor means only code in
     * this package builds it, and both maps are held by reference.
     */
    public static class ModuleDefaults {
        private int minimumMemory;
        private int maximumMemory;
        private String vmargs;
        private Map<String, String> javaProperties;
        private Map<String, String> environmentVariables;
        /**
         * Holds the module's reply timeout, passed in by getModuleDefaults.
         */
        private int replyDefaults;

        ModuleDefaults(int minimumMemory, int maximumMemory, String vmargs, Map<String, String> javaProperties, Map<String, String> environmentVariables, int replyDefaults) {
            this.minimumMemory = minimumMemory;
            this.maximumMemory = maximumMemory;
            this.vmargs = vmargs;
            this.javaProperties = javaProperties;
            this.environmentVariables = environmentVariables;
            this.replyDefaults = replyDefaults;
        }

        /**
         * @return The minimumMemory.
         */
        public int getMinimumMemory() {
            return minimumMemory;
        }

        /**
         * @return The maximumMemory.
         */
        public int getMaximumMemory() {
            return maximumMemory;
        }

        /**
         * @return The vmargs.
         */
        public String getVmargs() {
            return vmargs;
        }

        /**
         * @return The javaProperties
         */
        public Map<String, String> getJavaProperties() {
            return javaProperties;
        }

        /**
         * @return The environment variables
         */
        public Map<String, String> getEnvironmentVariables() {
            return environmentVariables;
        }

        /**
         * @return The replyDefaults
         */
        public int getReplyDefaults() {
            return replyDefaults;
        }

    }

    /**
     * JSON shape for one listed resource, carrying its name, its product and module identifiers
     * and labels, and its status. No setters exist, so values come only from the package-private
     * constructor.
     */
    public static class ProductResource extends Securable {

        private String name;
        private String product;
        private String productLabel;

        private String module;
        private String moduleLabel;

        /**
         * Always an empty string when built by listProductConfigurations.
         */
        private String additional;
        private ResourceStatus status;

        public ProductResource() {
        }

        ProductResource(String name, String product, String productLabel, String module, String moduleLabel, String additional, ResourceStatus status) {
            this.name = name;
            this.product = product;
            this.productLabel = productLabel;
            this.module = module;
            this.moduleLabel = moduleLabel;
            this.additional = additional;
            this.status = status;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the product
         */
        public String getProduct() {
            return product;
        }

        /**
         * @return the productLabel
         */
        public String getProductLabel() {
            return productLabel;
        }

        /**
         * @return the module
         */
        public String getModule() {
            return module;
        }

        /**
         * @return the moduleLabel
         */
        public String getModuleLabel() {
            return moduleLabel;
        }

        /**
         * @return the additional
         */
        public String getAdditional() {
            return additional;
        }


        /**
         * @return the status
         */
        public ResourceStatus getStatus() {
            return status;
        }

        /**
         * Uses the resource name alone as the identifier, so resources with the same name in
         * different modules share one identifier.
         */
        @Override
        public Serializable getIdentifier() {
            return name;
        }

        /**
         * Example: a module label of "X" gives the type "DB Resource.X", and a null label gives
         * "DB Resource.null".
         */
        @Override
        public String getType() {
            return "DB Resource." + moduleLabel;
        }
    }

}
