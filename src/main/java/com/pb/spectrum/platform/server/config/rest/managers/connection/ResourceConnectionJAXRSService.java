/*
 * Exposes resource connection configuration over REST under /resourceconnections: listing
 * connection types and definitions, describing a type, creating, updating and deleting
 * definitions, and testing connections. Reads and writes go to the configuration manager, the two
 * test endpoints go to the runtime provider, and definitions that are read pass through
 * SecurableUtil.setPermissions before they are returned. Each endpoint catches any Exception and
 * rethrows it as a SpectrumWebApplicationException. A duplicate name on save and a read-only
 * connection on delete answer 409 with a specific localized key. Test failures answer 404.
 * Anything else carries the raw message with the generic key pb.resource.connection.error.
 */
package com.pb.spectrum.platform.server.config.rest.managers.connection;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDefinition;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDescriptor;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionSecurableType;
import com.pb.spectrum.platform.server.config.core.connection.ResourceConnectionConfigurationManager;
import com.pb.spectrum.platform.server.config.core.connection.impl.DuplicateNameException;
import com.pb.spectrum.platform.server.config.core.connection.impl.ReadOnlyResourceConnectionException;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;
import com.pb.spectrum.platform.server.runtime.api.connection.ResourceConnectionRuntimeProvider;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Manager
@Path("/resourceconnections")
public class ResourceConnectionJAXRSService {

    private static final Logger log = LoggerFactory.getLogger(ResourceConnectionJAXRSService.class);

    /**
     * Used only on the three read paths that return definitions, to fill in permissions before the
     * items leave the service.
     */
    private SecurableUtil securableUtil;

    private ResourceConnectionConfigurationManager resourceConnectionConfigurationManager;

    /**
     * Only the two test endpoints use this; every other endpoint goes through
     * resourceConnectionConfigurationManager.
     */
    private ResourceConnectionRuntimeProvider resourceConnectionRuntimeProvider;


    public void setSecurableUtil(SecurableUtil securableUtil) {
        this.securableUtil = securableUtil;
    }

    public void setResourceConnectionConfigurationManager(ResourceConnectionConfigurationManager resourceConnectionConfigurationManager) {
        this.resourceConnectionConfigurationManager = resourceConnectionConfigurationManager;
    }

    public void setResourceConnectionRuntimeProvider(ResourceConnectionRuntimeProvider resourceConnectionRuntimeProvider) {
        this.resourceConnectionRuntimeProvider = resourceConnectionRuntimeProvider;
    }

    @Path("/types")
    @GET
	@Produces("application/json")
	public Collection<ResourceConnectionSecurableType> listResourceConnectionTypes() {
        // No status code is passed to the two-argument SpectrumWebApplicationException, so the
        // client gets the message and the generic key with whatever status that constructor
        // applies.
        try {
            return resourceConnectionConfigurationManager.getResourceConnectionSecurableTypes();
        } catch (Exception e) {
            log.error("Error get Resource Connections", e);
            throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
        }
    }

    @Path("/type/description")
    @POST
    @Produces("application/json")
    @Consumes("application/json")
    public ResourceConnectionTypeDescription getResourceConnectionDescription(ResourceConnectionType type) {
        try {
            // The type arrives in the POST body, not in the path. The response is the
            // ResourceConnectionTypeDescription wrapper built around the manager's descriptor, not
            // the descriptor itself.
            ResourceConnectionDescriptor connectionRegistration = resourceConnectionConfigurationManager.getResourceConnectionDescriptor(type);
            return new ResourceConnectionTypeDescription(connectionRegistration);
        } catch (Exception e) {
            log.error("Error get Resource Connections", e);
            throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
        }
    }

    @Path("/connections")
	@GET
	@Produces("application/json")
	public Collection<ResourceConnectionDefinition> listResourceConnections() {
        try {
            List<ResourceConnectionDefinition> items = resourceConnectionConfigurationManager.listResourceConnectionDefinitions();
            // setPermissions receives the very list that is then returned, so the response holds
            // the manager's items after setPermissions has acted on them.
            securableUtil.setPermissions(items);
            return items;
        } catch (Exception e) {
            log.error("Error get Resource Connections", e);
            throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
        }
    }
	
	@Path("/connections/{typeName}")
	@GET
	@Produces("application/json")
	public Collection<ResourceConnectionDefinition> listResourceConnectionsForType(@PathParam("typeName") String typeName) {
        try {
            // Same flow as the unfiltered listing, with the manager narrowing the result to the
            // {typeName} path segment.
            List<ResourceConnectionDefinition> items = resourceConnectionConfigurationManager.listResourceConnectionDefinitionsTypeName(typeName);
            securableUtil.setPermissions(items);
            return items;
        } catch (Exception e) {
            log.error("Error get Resource Connections", e);
            throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
        }
	}
	
	@Path("/connection/{name}/{typeName}")
	@GET
	@Produces("application/json")
	public ResourceConnectionDefinition getResourceConnection(@PathParam("name")String connectionName,  @PathParam("typeName") String connectionTypeName) {
        try {
            // The manager takes the type name first and the connection name second, which is the
            // reverse of the URL order {name}/{typeName}.
            ResourceConnectionDefinition item = resourceConnectionConfigurationManager.getResourceConnectionDefinitionByName(connectionTypeName, connectionName);
            securableUtil.setPermissions(item);
            return item;
        } catch (Exception e) {
            log.error("Error get Resource Connections", e);
            throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
        }
    }

	@Path("/connections")
	@POST
	@Consumes("application/json")
	public Response createResourceConnection(ResourceConnectionDefinition connectionDefinition) {
        try {
            // DuplicateNameException must stay caught before Exception; in the other order the
            // second catch is unreachable and the class does not compile.
            resourceConnectionConfigurationManager.createConnectionDefinition(connectionDefinition);
            return Response.ok().build();
        } catch (DuplicateNameException e) {
            log.error("Error Resource Connection", e);
            throw new SpectrumWebApplicationException(e,
                    new LocalizedErrorInfo("pb.metadata.connections.validation.failedToSaveDueToDuplicatedName"),
                    Response.Status.CONFLICT.getStatusCode());
        } catch (Exception e) {
            log.error("Error create  Resource Connection", e);
            throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
        }
    }

	@Path("/connection")
	@POST
	@Consumes("application/json")
	public Response updateResourceConnection(ResourceConnectionDefinition connectionDefinition) {
        try {
            // Update is a POST on the singular /connection, while create is a POST on
            // /connections. A DuplicateNameException thrown by the update maps to the same 409
            // response as on create.
            resourceConnectionConfigurationManager.updateConnectionDefinition(connectionDefinition);
            return Response.ok().build();
        } catch (DuplicateNameException e) {
            log.error("Error Resource Connection", e);
            throw new SpectrumWebApplicationException(e,
                    new LocalizedErrorInfo("pb.metadata.connections.validation.failedToSaveDueToDuplicatedName"),
                    Response.Status.CONFLICT.getStatusCode());
        } catch (Exception e) {
            log.error("Error create  Resource Connection", e);
            throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
        }
	}

	@Path("/connections/{name}/{typeName}")
	@DELETE
	@Consumes("application/json")
	public Response deleteResourceConnection(@PathParam("name")String connectionName, @PathParam("typeName")  String typeName) {
        try {
            // Arguments go name then type, matching the URL but opposite to
            // getResourceConnectionDefinitionByName. Deleting a read-only connection answers 409
            // with its own key; other failures fall to the generic handler.
            resourceConnectionConfigurationManager.deleteConnectionDefinitionTypeName(connectionName, typeName);
            return Response.ok().build();
        } catch (ReadOnlyResourceConnectionException e) {
            log.error("Error Resource Connection", e);
            throw new SpectrumWebApplicationException(e,
                    new LocalizedErrorInfo("pb.metadata.connections.validation.failedToDeleteReadOnlyConnection"),
                    Response.Status.CONFLICT.getStatusCode());
        } catch (Exception e) {
            log.error("Error create Resource Connection", e);
            throw new SpectrumWebApplicationException(e.getMessage(), "pb.resource.connection.error");
        }
    }

    @Path("/test")
    @POST
    @Consumes("application/json")
    public Response testResourceConnection(ResourceConnectionDefinition connectionDefinition) {
        try {
            // Tests the definition exactly as sent in the request body rather than a stored one
            // looked up by name.
            resourceConnectionRuntimeProvider.testConnection(connectionDefinition);
            return Response.ok().build();
        } catch (Exception e) {
            log.error("Error Test Resource Connection", e);
            String message = e.getMessage();
            if (e.getCause() != null && e.getCause().getMessage() != null) {
                message = e.getCause().getMessage();
            }
            // The cause's message wins over the outer one whenever the cause has one. The text is
            // sent as the LocalizedErrorInfo key, and every test failure answers 404 whatever went
            // wrong.
            throw new SpectrumWebApplicationException(e, new LocalizedErrorInfo(message), Response.Status.NOT_FOUND.getStatusCode());
        }
    }

    @Path("/test/{name}")
    @POST
    @Consumes("application/json")
    public Response testResourceConnection(@PathParam("name") String connectionName, ResourceConnectionType type) {
        try {
            // Tests a stored connection found by its name in the path and the type in the body.
            // Unlike the body-based test, a failure here is not logged.
            resourceConnectionRuntimeProvider.testConnection(type, connectionName);
            return Response.ok().build();
        } catch (Exception e) {
            // Same message choice as the other test endpoint: an exception whose message is
            // "wrapper" and whose cause's message is "refused" sends "refused", while a null cause
            // message keeps "wrapper".
            String message = e.getMessage();
            if (e.getCause() != null && e.getCause().getMessage() != null) {
                message = e.getCause().getMessage();
            }
          throw new SpectrumWebApplicationException(e, new LocalizedErrorInfo(message), Response.Status.NOT_FOUND.getStatusCode());
        }
    }

}
