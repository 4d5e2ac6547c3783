/*
 * Adds a PUT endpoint under /resource that sets the minimum and maximum memory of a database
 * resource identified by product, module and name. The work is delegated to the resource
 * configuration manager inherited from the parent class, and the JSON body binds to the nested
 * MemorySettings bean.
 */
package com.pb.spectrum.platform.server.config.rest.managers.productapi.resource;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.g1.dcg.manager.ProductAPI;
import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.resource.AbstractProductResourceConfigurationJAXRSService;

import java.io.Serializable;

import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ProductAPI
@Path("/resource")
public class ProductResourceConfigurationJAXRSService extends AbstractProductResourceConfigurationJAXRSService {

    private static final Logger logger = LoggerFactory.getLogger(ProductResourceConfigurationJAXRSService.class);

    @PUT
    @Path("/dbresources/{product}/{module}/{name}/memory")
    public Response updateMemory(@PathParam("product") String product, @PathParam("module") String module, @PathParam("name") String name, MemorySettings memorySettings) {
        try {
            // A missing body leaves memorySettings null, so the NullPointerException raised here
            // is caught below; a field the body omits is passed on as a null Integer.
            productResourceConfigurationManager.setMemory(product, module, name, memorySettings.getMinimumMemory(), memorySettings.getMaximumMemory());
            return Response.ok().build();
        } catch (Throwable e) {
            logger.error("Error setMemory", e);
            // Every failure, access errors included, is reported through a LocalizedErrorInfo
            // holding only the exception message.
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
            throw new SpectrumWebApplicationException(error);
        }
    }

    /**
     * With no value given, Jackson uses the unqualified class name as the type name.
     */
    @JsonTypeName
    public static class MemorySettings implements Serializable {

        private Integer minimumMemory;
        private Integer maximumMemory;

        public Integer getMinimumMemory() {
            return this.minimumMemory;
        }

        public void setMinimumMemory(Integer minimumMemory) {
            this.minimumMemory = minimumMemory;
        }

        public Integer getMaximumMemory() {
            return this.maximumMemory;
        }

        public void setMaximumMemory(Integer maximumMemory) {
            this.maximumMemory = maximumMemory;
        }

    }
}
