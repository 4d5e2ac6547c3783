/*
 * Declares a JAX-RS resource under /remoteservers with handlers for listing, reading, creating,
 * updating, deleting, testing and refreshing remote server entries, plus a nested specification
 * type that carries one entry's settings as JSON. Routes with {name} take the entry name from the
 * URL path, while create and the body-based test take a whole RemoteServerSpecification from the
 * request body. Two test routes share the /test prefix: POST /test takes a specification in the
 * body, and GET /test/{name} names an entry.
 */
package com.pb.spectrum.platform.server.config.rest.managers.remote;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.Securable;

import java.io.Serializable;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/remoteservers")
@Manager
public class RemoteServerConfigurationJAXRSService {

	private static final Logger log = LoggerFactory.getLogger(RemoteServerConfigurationJAXRSService.class);

	public static final String TRANSLATION_PREFIX = "pb.remote.servers.errors.";

    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_JSON)
    public List<RemoteServerDescriptor> listRemoteServers() {
    	throw new UnsupportedOperationException();
    }

    @GET
    @Path("/{name}")
    @Produces(MediaType.APPLICATION_JSON)
    public RemoteServerSpecification getRemoteServer(@PathParam("name") String name) {
    	throw new UnsupportedOperationException();
    }

    /**
     * The whole specification, name included, comes from the JSON body, because the path carries
     * no name here.
     */
    @POST
    @Path("/")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createRemoteServer(RemoteServerSpecification remoteServerSpecification)  {
    	throw new UnsupportedOperationException();
    }

    @PUT
    @Path("/{name}")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateRemoteServer(@PathParam("name") String name, RemoteServerSpecification remoteServerSpecification) {
    	throw new UnsupportedOperationException();
    }

    @DELETE
    @Path("/{name}")
    public Response deleteRemoteServer(@PathParam("name") String name)  {
    	throw new UnsupportedOperationException();
    }

    @POST
    @Path("/test")
    @Consumes(MediaType.APPLICATION_JSON)
    public void testRemoteServer(RemoteServerSpecification remoteServerSpecification) {
    	throw new UnsupportedOperationException();
    }

    /**
     * Overloads the body-based test method; JAX-RS tells the two apart by HTTP method and path,
     * not by the Java parameter list.
     */
    @GET
    @Path("/test/{name}")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response testRemoteServer(@PathParam("name") String name) {
    	throw new UnsupportedOperationException();
    }

    @POST
    @Path("/refresh")
    public Response refreshRemoteServers() {
    	throw new UnsupportedOperationException();
    }

    /**
     * The representation of a remote server in RESTful calls
     */
    public static class RemoteServerSpecification extends Securable {
        /**
         * Fields have getters only; nothing in this class assigns them.
         */
        private String id;
        private String name;
        private String host;
        private int port;
        private String username;
        private String password;
        private int microbatchSize;
        private int connectionTimeout;
        private boolean secure;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public int getMicrobatchSize() {
            return microbatchSize;
        }

        public int getConnectionTimeout() {
            return connectionTimeout;
        }

        public boolean isSecure() {
            return secure;
        }

        /**
         * Uses id as the identifier handed to Securable, so an entry whose id was never set yields
         * null.
         */
        @Override
        public Serializable getIdentifier() {
            return id;
        }

        /**
         * Returns the same fixed string whatever the field values are.
         */
        @Override
        public String getType() {
            return "Unsupported";
        }
    }
}
