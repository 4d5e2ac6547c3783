/*
 * Serves REST endpoints under /dbresources that create, update, resize, delete, list and read
 * product resource configurations, each addressed by product, module and name, plus the live
 * status of one resource. Each endpoint hands storage to the injected
 * ProductResourceConfigurationManager. It uses isResourceExist to reject unknown or clashing names
 * before changing anything, and turns any unexpected Throwable into a logged
 * SpectrumWebApplicationException. Create and update can block in waitForStatus, which polls the
 * ResourceStatusConfigurationProvider once a second with the dotted key built by createKey. All
 * three collaborators arrive through setters and must be set before requests come in; read
 * endpoints also pass results through SecurableUtil to attach permissions.
 */
package com.pb.spectrum.platform.server.config.rest.managers.resource;

import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatus;
import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatusConfigurationProvider;
import com.pb.spectrum.platform.server.config.api.cluster.Status;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceConfiguration;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceIdentifier;
import com.pb.spectrum.platform.server.config.core.resource.ProductResourceConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAX-RS Service to configure Product Level resources
 */
public class AbstractProductResourceConfigurationJAXRSService {

    private static final Logger logger = LoggerFactory.getLogger(AbstractProductResourceConfigurationJAXRSService.class);

    /**
     * Upper bound on polling rounds in waitForStatus; each round sleeps one second, so a wait
     * gives up after roughly 300 seconds plus the time spent in the status calls themselves.
     */
    private static final int TIMEOUT_SECONDS = 300;

    /**
     * Protected so the subclass can query modules and instances directly; assigned through the
     * setter below and used by every endpoint.
     */
    protected ProductResourceConfigurationManager productResourceConfigurationManager;
    /**
     * Package-private so the same-package subclass can read statuses; waitForStatus,
     * getConfigurationStatus and the subclass listing all depend on it being set.
     */
    ResourceStatusConfigurationProvider resourceStatusConfigurationProvider;

    /**
     * Attaches permission data to configurations and resources before they are returned to the
     * client.
     */
    SecurableUtil securableUtil;

    /**
     * @param configManager
     *            The ProductResourceConfigurationManager to set.
     */
    public void setProductResourceConfigurationManager(ProductResourceConfigurationManager configManager) {
        productResourceConfigurationManager = configManager;
    }

    public void setSecurableUtil(SecurableUtil securableUtil) {
        this.securableUtil = securableUtil;
    }

    /**
     * Creates every configuration in the request body. All items are validated before any is
     * created, so a name clash or a maxActive of zero rejects the whole batch with nothing
     * written: a clash returns 409 and a zero maxActive returns 404 with the invalid-max-active
     * message. When wait is true, each creation is followed by a blocking status poll. The first
     * resource that ends Unavailable stops the loop with a 500 whose reason phrase is the status
     * comments; items before it stay created and items after it are never created.
     */
    @POST
    @Path("/dbresources")
    @Consumes({ "application/json" })
    public Response createConfigurations(List<ProductResourceConfiguration> configurations, @QueryParam("wait") boolean wait) {

        try {

            // first do a bunch of validations up front before we begin modifying things
            for (ProductResourceConfiguration configuration : configurations) {
                // A request item with an empty or null product, module or name never counts as
                // existing, so it passes this clash check.
                if (isResourceExist(configuration.getProduct(), configuration.getModule(), configuration.getName())) {
                    LocalizedErrorInfo error = new LocalizedErrorInfo("Resource with this name already exists", "pb.database.resources.create.nameClashErrorMessage",
                            Collections.<String, String> emptyMap());
                    return Response.status(Response.Status.CONFLICT).entity(error).build();
                }
                if (configuration.getMaxActive() == 0) {
                    LocalizedErrorInfo error = new LocalizedErrorInfo("Invalid value for max active", "pb.database.resources.edit.invalidMaxActiveValue", Collections.<String, String> emptyMap());
                    return Response.status(Response.Status.NOT_FOUND).entity(error).build();
                }
            }

            for (ProductResourceConfiguration resourceConfiguration : configurations) {
                productResourceConfigurationManager.create(resourceConfiguration);
                // Wait for resource to be available if requested
                if (wait) {
                    // Blocks for up to TIMEOUT_SECONDS. A null result means the poll timed out,
                    // and it is treated like success, so the loop moves on to the next item.
                    ResourceStatus status = waitForStatus(resourceConfiguration.getId());
                    if (status != null && status.getStatus() == Status.Unavailable) {
                        return Response.status(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(), status.getComments()).build();
                    }

                }
            }
            return Response.ok().build();
        } catch (Throwable e) {
            logger.error("Error createConfigurations", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }

    }

    /**
     * Updates existing configurations. Unlike create, validation and writing happen item by item,
     * so when a later item is missing (404) or has a maxActive of zero (406), earlier items in the
     * same request are already updated. The stored configuration is loaded and only the listed
     * fields are copied onto it; all other stored fields keep their values.
     */
    @PUT
    @Path("/dbresources")
    @Consumes({ "application/json" })
    public Response updateConfigurations(List<ProductResourceConfiguration> configurations, @QueryParam("wait") boolean wait) {

        try {
            for (ProductResourceConfiguration configuration : configurations) {
                if (!isResourceExist(configuration.getProduct(), configuration.getModule(), configuration.getName())) {
                    LocalizedErrorInfo error = new LocalizedErrorInfo("Resource not found", "pb.database.resources.update.unableToFindResourceMessage",
                            Collections.<String, String> emptyMap());
                    return Response.status(Response.Status.NOT_FOUND).entity(error).build();
                }
                if (configuration.getMaxActive() == 0) {
                    LocalizedErrorInfo error = new LocalizedErrorInfo("Invalid value for max active", "pb.database.resources.edit.invalidMaxActiveValue", Collections.<String, String> emptyMap());
                    return Response.status(Response.Status.NOT_ACCEPTABLE).entity(error).build();
                }

                // Loaded by the request's id, while existence was checked by product, module and
                // name, so both must identify the same resource.
                ProductResourceConfiguration config = productResourceConfigurationManager.get(configuration.getId());

                // Assertions run only when the JVM enables them; otherwise a null config fails on
                // the next line, and the catch below wraps that exception.
                assert config != null : "Unable to find config: " + configuration.getId();

                config.setMaxActive(configuration.getMaxActive());
                config.setOverride(configuration.isOverride());
                config.setMinimumMemory(configuration.getMinimumMemory());
                config.setMaximumMemory(configuration.getMaximumMemory());
                config.setVmargs(configuration.getVmargs());

                // A null map in the request keeps the stored map unchanged, while an empty map
                // clears it. Non-null maps are copied into a new HashMap, so the stored config
                // does not share the request's map instance.
                if (configuration.getProperties() != null) {
                    config.setProperties(new HashMap<>(configuration.getProperties()));
                }
                if (configuration.getJavaProperties() != null) {
                    config.setJavaProperties(new HashMap<>(configuration.getJavaProperties()));
                }
                if (configuration.getEnvironmentVariables() != null) {
                    config.setEnvironmentVariables(new HashMap<>(configuration.getEnvironmentVariables()));
                }
                // Scalar fields, unlike the maps, are copied unconditionally, so a request object
                // that leaves them unset overwrites the stored values with whatever that object
                // holds.
                config.setReplyTimeout(configuration.getReplyTimeout());
                productResourceConfigurationManager.update(config);

                // wait for and return possible error
                if (wait) {
                    ResourceStatus status = waitForStatus(configuration.getId());
                    if (status != null && status.getStatus() == Status.Unavailable) {
                        return Response.status(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(), status.getComments()).build();
                    }

                }
            }
            return Response.ok().build();
        } catch (Throwable e) {
            logger.error("Error updateConfigurations", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }
    }

    /**
     * Sets only the pool size (maxActive) of one resource from the raw request body, which must
     * parse as a decimal integer such as "10". A body that Integer.parseInt rejects, such as
     * "ten", " 10" or an empty string, throws NumberFormatException, and the catch below wraps it.
     * A size of zero returns 404 with the invalid-max-active message; no other value is checked.
     */
    @PUT
    @Path("/dbresources/{product}/{module}/{name}/poolsize")
    public Response updateMaxActive(@PathParam("product") String product, @PathParam("module") String module, @PathParam("name") String name, String size) {
        try {

            if (!isResourceExist(product, module, name)) {
                return Response.status(Response.Status.NOT_FOUND).entity("Resource not found").type(MediaType.TEXT_PLAIN).build();

            }
            if (Integer.parseInt(size) == 0) {
                LocalizedErrorInfo error = new LocalizedErrorInfo("Invalid value for max active", "pb.database.resources.edit.invalidMaxActiveValue", Collections.<String, String> emptyMap());
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }
            // Finds the resource by scanning the module's configurations for a matching name. The
            // break stops after the first match, and if no name matches, the method still returns
            // 200 without updating anything.
            Collection<ProductResourceConfiguration> prConfigs = productResourceConfigurationManager.listProductResourceConfigurations(product, module);
            for (ProductResourceConfiguration config : prConfigs) {
                if (config.getName().equals(name)) {

                    config.setMaxActive(Integer.parseInt(size));
                    productResourceConfigurationManager.update(config);
                    break;
                }
            }
            return Response.ok().build();
        } catch (Throwable e) {
            logger.error("Error updateMaxActive", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }
    }

    /**
     * Deletes one configuration by product, module and name after confirming it exists; an unknown
     * resource or any empty path part returns a plain-text 404.
     */
    @DELETE
    @Path("/dbresources/{product}/{module}/{name}")
    public Response deleteConfiguration(@PathParam("product") String product, @PathParam("module") String module, @PathParam("name") String name) {
        try {
            if (!isResourceExist(product, module, name)) {
                return Response.status(Response.Status.NOT_FOUND).entity("Resource not found").type(MediaType.TEXT_PLAIN).build();
            }

            ProductResourceIdentifier id = new ProductResourceIdentifier();
            id.setModule(module);
            id.setName(name);
            id.setProduct(product);
            productResourceConfigurationManager.delete(product, module, name);

            return Response.ok().build();
        } catch (Throwable e) {
            logger.error("Error deleteConfiguration", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }
    }


    /**
     * Returns only the names of the module's configurations, in the iteration order of the
     * manager's collection.
     */
    @GET
    @Path("/dbresources/{product}/{module}/names")
    @Produces({ "application/json" })
    public Collection<String> listProductConfigurationNames(@PathParam("product") String product, @PathParam("module") String module) {
        try {
            Collection<ProductResourceConfiguration> productResourceConfigurations = productResourceConfigurationManager.listProductResourceConfigurations(product, module);
            return productResourceConfigurations.stream().map(ProductResourceConfiguration::getName).collect(Collectors.toList());
        } catch (Throwable e) {
            logger.error("Error listProductConfigurationNames", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);

        }
    }

    /**
     * Returns the module's full configurations, with permissions set on the collection before it
     * is serialized.
     */
    @GET
    @Path("/dbresources/{product}/{module}")
    @Produces({ "application/json" })
    public Collection<ProductResourceConfiguration> getProductConfigurations(@PathParam("product") String product, @PathParam("module") String module) {
        try {
            Collection<ProductResourceConfiguration> configurations = productResourceConfigurationManager.listProductResourceConfigurations(product, module);
            securableUtil.setPermissions(configurations);
            return configurations;
        } catch (Throwable e) {
            logger.error("Error getProductConfigurations", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }
    }

    /**
     * Get the configuration of one resource.
     *
     * @param product
     *            The product to which the resource belongs
     * @param module
     *            The module to which the resource belongs
     * @param name
     *            The resource name
     * @return The requested configuration
     */
    @GET
    @Path("/dbresources/{product}/{module}/{name}")
    @Produces({ "application/json" })
    public ProductResourceConfiguration getProductConfiguration(@PathParam("product") String product, @PathParam("module") String module, @PathParam("name") String name) {

        // Scans the module's configurations for the first one whose name equals the requested
        // name. A null list or no match ends in a plain-text 404.
        try {
            Collection<ProductResourceConfiguration> prConfigs = productResourceConfigurationManager.listProductResourceConfigurations(product, module);
            if (prConfigs != null) {
                for (ProductResourceConfiguration config : prConfigs) {
                    if (config.getName().equals(name)) {
                        securableUtil.setPermissions(config);
                        return config;
                    }
                }
            }
            throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity("Resource not found").type(MediaType.TEXT_PLAIN).build());
        } catch (WebApplicationException e) {
            throw e;
        } catch (Throwable e) {
            logger.error("Error getProductConfiguration", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }
    }

    /**
     * Waits for a resource's status to be done, polling once a second.
     *
     * @param identifer
     *            The resource to wait for
     * @return The final status, or null if it timed out
     * @throws InterruptedException
     *             If an InterruptedException occurs
     */
    private ResourceStatus waitForStatus(ProductResourceIdentifier identifer) throws InterruptedException {

        // Sleeps before each check, so even a resource that is already done costs one second. It
        // queries the same "productResource" type and dotted key that getConfigurationStatus uses.
        for (int i = 0; i < TIMEOUT_SECONDS; i++) {
            Thread.sleep(1000);
            ResourceStatus status = resourceStatusConfigurationProvider.getStatus("productResource", createKey(identifer.getProduct(), identifer.getModule(), identifer.getName()));
            if (status.isDone()) {
                return status;
            }
        }
        return null;
    }

    /**
     * Checks whether a resource exists.
     *
     * @param product
     *            The product to which the resource belongs
     * @param module
     *            The module to which the resource belongs
     * @param name
     *            The resource name
     * @return True if it does, false otherwise
     */
    private boolean isResourceExist(String product, String module, String name) {
        // A null or empty part returns false without asking the manager, so update, resize and
        // delete answer 404 for such requests.
        if ((StringUtils.isEmpty(product) || StringUtils.isEmpty(module) || StringUtils.isEmpty(name))) {
            return false;
        }
        return productResourceConfigurationManager.isProductResourceConfigurationExist(product, module, name);
    }

    /**
     * @param resourceStatusConfigurationProvider
     *            the resourceStatusConfigurationProvider to set
     */
    public void setResourceStatusConfigurationProvider(ResourceStatusConfigurationProvider resourceStatusConfigurationProvider) {
        this.resourceStatusConfigurationProvider = resourceStatusConfigurationProvider;
    }

    /**
     * The status of one resource.
     *
     * @param product
     *            The product to which the resource belongs
     * @param module
     *            The module to which the resource belongs
     * @param name
     *            The resource name
     * @return The requested status
     */
    @GET
    @Path("/dbresources/{product}/{module}/{name}/status")
    @Produces({ "application/json" })
    public ResourceStatus getConfigurationStatus(@PathParam("product") String product, @PathParam("module") String module, @PathParam("name") String name) {
        try {
            // Key example: product "p", module "m" and name "r" give "p.m.r", looked up under the
            // "productResource" type.
            ResourceStatus status = resourceStatusConfigurationProvider.getStatus("productResource", createKey(product, module, name));
            return status;
        } catch (Throwable e) {
            logger.error("Error getProductConfiguration", e);
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }
    }

    /**
     * create a key from the product id, module id, and resource name.
     *
     * @param product
     *            (must not be null)
     * @param module
     *            (must not be null)
     * @param name
     *            (must not be null)
     * @return a cluster data key
     */
    String createKey(String product, String module, String name) {
        // These checks fire only when assertions are enabled; without them a null part becomes the
        // text "null" in the key, since string concatenation accepts null.
        assert product != null : "product cannot be null";
        assert module != null : "module cannot be null";
        assert name != null : "name cannot be null";
        // Parts are joined with dots and not escaped, so different splits can meet: product "a.b",
        // module "c", name "d" and product "a", module "b.c", name "d" both give "a.b.c.d".
        return product + "." + module + "." + name;
    }
}
