/*
 * Exposes a JAX-RS resource under /datasources that lists, reads, creates, updates, imports,
 * deletes and tests stored JDBC connections, file server connections and JDBC drivers. Each
 * endpoint converts between request and response types (DBConnection, FSConnection and the nested
 * Driver, ConnectionOption and DriverParameter) and the configuration types held by the JDBC and
 * file server configuration managers. Test endpoints hand a connection to a runtime provider
 * instead of storing anything. Read results are passed to SecurableUtil.setPermissions before they
 * are returned, and failures become WebApplicationExceptions with a plain-text body and a status
 * chosen by exception type.
 */
package com.pb.spectrum.platform.server.config.rest.managers.datasource;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.ConnectionNotFoundException;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConfigurationException;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConnection;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceDriver;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceDriverParameter;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceDriverURL;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DriverNotFoundException;
import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConfigurationException;
import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConnection;
import com.pb.spectrum.platform.server.config.api.fileserver.FileServerConnectionNotFoundException;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.JdbcDataSourceConfigurationManager;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl.DriverReferenceException;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl.DuplicateNameException;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl.ReadOnlyAutoDeployedException;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl.ReadOnlyException;
import com.pb.spectrum.platform.server.config.core.fileserver.FileServerConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.common.datasource.database.DBConnection;
import com.pb.spectrum.platform.server.config.rest.common.datasource.database.DBConnectionFactory;
import com.pb.spectrum.platform.server.config.rest.common.datasource.fileserver.FSConnection;
import com.pb.spectrum.platform.server.config.rest.common.datasource.fileserver.FSConnectionFactory;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.DataSourceRuntimeException;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.JdbcConverterUtils;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.JdbcDataSourceConnection;
import com.pb.spectrum.platform.server.runtime.api.datasource.jdbc.JdbcDataSourceRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.api.fileserver.FileServerRuntimeProvider;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.xml.bind.annotation.XmlTransient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.acls.model.ObjectIdentity;

/**
 * Holds no per-request state: its only instance fields are the injected collaborators, so each
 * handler works only from its arguments and what the managers and providers return.
 */
@Path("/datasources")
@Manager
public class DatasourceConfigurationJAXRSService
{
  private static final Logger           logger                       = LoggerFactory
                                                                         .getLogger(DatasourceConfigurationJAXRSService.class);

  /**
   * Read and changed by the file server endpoints and by listConnections; it stays null until its
   * setter runs, so every collaborator must be injected before a request arrives.
   */
  private FileServerConfigurationManager fileServerConfigurationManager;
  /**
   * Used only by testFileServersConnection, which passes it a URL rather than a stored connection.
   */
  private FileServerRuntimeProvider      fileServerRuntimeProvider;
  private JdbcDataSourceConfigurationManager jdbcDataSourceConfigurationManager;

  /**
   * Used by both database test endpoints, which first convert the configuration object with
   * JdbcConverterUtils.convertToRuntime.
   */
  private JdbcDataSourceRuntimeProvider jdbcDataSourceRuntimeProvider;

  /**
   * This field has the same name as its type. In an expression such as
   * DBConnectionFactory.createConnection(...), Java reads the name as this field, so calls go
   * through the injected instance and not a static method. The same holds for FSConnectionFactory
   * below.
   */
  private DBConnectionFactory DBConnectionFactory;
  private FSConnectionFactory FSConnectionFactory;

  private SecurableUtil      securableUtil;

  /**
   * Builds the exception every endpoint throws. The original exception is kept as the cause, and
   * the response body is its getMessage() sent as text/plain. A null message gives a response with
   * no entity.
   */
  private WebApplicationException createWebApplicationExceptionWithTextTypeResponse(Exception e, Status responseStatus)
  {
    return new WebApplicationException(e, Response.status(responseStatus)
                                                  .entity(e.getMessage())
                                                  .type(MediaType.TEXT_PLAIN)
                                                  .build());
  }

  /**
   * Variant for failures with no exception object: the same text is both the exception message and
   * the plain-text response body.
   */
  private WebApplicationException createWebApplicationExceptionWithTextTypeResponse(String msg, Status responseStatus)
  {
    return new WebApplicationException(msg, Response.status(responseStatus)
                                                  .entity(msg)
                                                  .type(MediaType.TEXT_PLAIN)
                                                  .build());
  }
  
  /**
   * Setter injection. Each setter below only stores its argument; nothing checks for null, so a
   * missing collaborator shows up later as a 500 from whichever endpoint dereferences it.
   */
  public void setFileServerConfigurationManager(FileServerConfigurationManager fileServerConfigurationManager)
  {
    this.fileServerConfigurationManager = fileServerConfigurationManager;
  }

  public void setFileServerRuntimeProvider(FileServerRuntimeProvider runtimeProvider)
  {
    this.fileServerRuntimeProvider = runtimeProvider;
  }

  public void setJdbcDataSourceConfigurationManager(JdbcDataSourceConfigurationManager jdbcDataSourceConfigurationManager)
  {
    this.jdbcDataSourceConfigurationManager = jdbcDataSourceConfigurationManager;
  }
  
  /**
   * The JavaBeans property this setter defines is dataSourceRuntimeProvider, not the field name,
   * which matters for any wiring that injects by property name.
   */
  public void setDataSourceRuntimeProvider(JdbcDataSourceRuntimeProvider jdbcDataSourceRuntimeProvider)
  {
    this.jdbcDataSourceRuntimeProvider = jdbcDataSourceRuntimeProvider;
  }

  public void setDBConnectionFactory(DBConnectionFactory factory)
  {
    this.DBConnectionFactory = factory;
  }

  public void setFSConnectionFactory(FSConnectionFactory factory)
  {
    this.FSConnectionFactory = factory;
  }

  public void setSecurableUtil(SecurableUtil util)
  {
    securableUtil = util;
  }

  /**
   * Merges both kinds of stored connection into one JSON list of ResourceConnection. Each entry
   * carries only id, name, a ConnectionType and the same fixed type string, whatever its kind.
   */
  @Path("/connections")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public Collection<ResourceConnection> listConnections()
  {
    try
    {
      Collection<ResourceConnection> resourceConnections = new ArrayList<>();
      // File server connections are added first, so they come before database connections in the
      // response.
      resourceConnections.addAll(
              fileServerConfigurationManager.getAllFileServerConnections().stream()
                      .map(fileServerConnection -> new ResourceConnection(fileServerConnection.getId(),
                              fileServerConnection.getName(), ConnectionType.FileServer, "Resource Connection.Data Source"))
                      .collect(Collectors.toList())
      );

      // Database connections follow, in the order listConnections returns them.
      resourceConnections.addAll(
              jdbcDataSourceConfigurationManager.listConnections().stream()
                      .map(dataSourceConnection -> new ResourceConnection(dataSourceConnection.getId(),
                              dataSourceConnection.getName(), ConnectionType.Database, "Resource Connection.Data Source"))
                      .collect(Collectors.toList())
      );

      // The merged list is passed to SecurableUtil.setPermissions before it is returned, so any
      // change made to the items reaches the client.
      securableUtil.setPermissions(resourceConnections);

      return resourceConnections;
    }
    catch (FileServerConfigurationException e)
    {
      // Only FileServerConfigurationException is mapped here, to a SpectrumWebApplicationException
      // built from its message and a message key; any other exception from either manager leaves
      // this method unchanged.
      throw new SpectrumWebApplicationException(e.getMessage(), "pb.datasources.connections.error");
    }
  }

  @Path("/connections/test")
  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  public Response testConnection(ResourceConnection connection)
  {
    // Chooses the test by connectionType and looks the connection up by name, so the stored
    // definition is tested, not other fields of the request body. A null or unmatched type fails
    // both comparisons and ends in a 500 whose text names the type, for example "Invalid
    // connection type null".
    ConnectionType connectionType = connection.getConnectionType();
    if (connectionType == ConnectionType.Database) {
      // An unknown name makes getDatabaseConnection throw a 404 WebApplicationException, which
      // passes straight up to the client.
      DBConnection dbConnection = getDatabaseConnection(connection.getName());
      return testDatabaseConnection(dbConnection);

    } else if (connectionType == ConnectionType.FileServer) {
      FSConnection fsConnection = getFileServerConnection(connection.getName());
      return testFileServersConnection(fsConnection);

    } else
      throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                                                .entity("Invalid connection type " + connectionType)
                                                .type(MediaType.TEXT_PLAIN)
                                                .build());
  }


  /* DATABASE */


  @GET
  @Path("/connections/databases")
  @Produces(MediaType.APPLICATION_JSON)
  public Collection<DBConnection> listDatabaseConnections()
  {
    // Converts every stored JDBC connection through the injected factory, in manager order, then
    // calls setPermissions on the whole list.
    try
    {
      List<DBConnection> connections = new ArrayList<>();
      List<DataSourceConnection> dataSourceConnections = jdbcDataSourceConfigurationManager.listConnections();
      for (DataSourceConnection dataSourceConnection : dataSourceConnections)
      {
        DBConnection connection = DBConnectionFactory.createConnection(dataSourceConnection);
        connections.add(connection);
      }

      securableUtil.setPermissions(connections);

      return connections;
    }
    catch (AccessDeniedException ade)
    {
      // Listed before the generic handler so that AccessDeniedException becomes 403; the generic
      // handler would otherwise turn it into 500. Every endpoint below keeps this order.
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  @Path("/connections/databases/{name}")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public DBConnection getDatabaseConnection(@PathParam("name") String name)
  {
    try
    {
      // The manager reports an unknown name as null, not as an exception. The check below turns
      // that null into ConnectionNotFoundException so that it maps to 404.
      DataSourceConnection dataSourceConnection = jdbcDataSourceConfigurationManager.getConnectionByName(name);
      if (dataSourceConnection == null)
      {
        throw new ConnectionNotFoundException("A connection with name '" + name + "' could not be found");
      }
      DBConnection connection = DBConnectionFactory.createConnection(dataSourceConnection);

      securableUtil.setPermissions(connection);

      return connection;
    }
    catch (ConnectionNotFoundException cnf)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(cnf, Status.NOT_FOUND);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Stores a new JDBC connection from the request body and returns 200 with no entity. An unknown
   * driver name gives 400, a name clash gives 409, and a denied caller gets 403.
   */
  @Path("/connections/databases")
  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.TEXT_PLAIN)
  public Response createDatabaseConnection(DBConnection connection)
  {
    try
    {
      // Leading and trailing spaces are trimmed, so "  sales " is stored as "sales". A null or
      // empty name is passed on unchanged for the manager to judge.
      if (connection.getName() != null && connection.getName().length() > 0)
      {
        //try and clean up name 
        connection.setName(connection.getName().trim());
      }
      // The driver is resolved by name before anything is stored; a null result becomes
      // DataSourceConfigurationException, which the catch below maps to 400.
      DataSourceDriver dataSourceDriver = jdbcDataSourceConfigurationManager.getDriverByName(connection.getDataSourceDriverName());
      if (dataSourceDriver == null)
      {
        throw new DataSourceConfigurationException("Unable to find data source driver: " + connection.getDataSourceDriverName());
      }
      // Built without an id, so the body's connectionId is ignored on create and the id comes from
      // the DataSourceConnection constructor or the manager.
      DataSourceConnection dataSourceConnection = new DataSourceConnection(connection.getName(), dataSourceDriver);
      // Options are copied in body order through addOption; how repeated option names are handled
      // is up to DataSourceConnection.
      for (ConnectionOption option : connection.getConnectionOptions())
      {
        dataSourceConnection.addOption(option.getName(), option.getValue());
      }

      jdbcDataSourceConfigurationManager.createConnection(dataSourceConnection);
      return Response.ok().build();

    }
    catch (DuplicateNameException e)
    {
      // DuplicateNameException from the manager means a connection with this name already exists,
      // and the client gets 409 with the manager's message.
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.CONFLICT);
    }
    catch (DataSourceConfigurationException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.BAD_REQUEST);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  @Path("/connections/databases/{name}")
  @PUT
  @Consumes(MediaType.APPLICATION_JSON)
  public Response updateDatabaseConnection(@PathParam("name") String name, DBConnection connection)
  {
    // The replacement connection is built from the body's connectionId and trimmed name, so the
    // manager finds the stored entry by that id; the {name} path value is not read.
    try
    {
      if (connection.getName() != null && connection.getName().length() > 0)
      {
        //try and clean up name 
        connection.setName(connection.getName().trim());
      }
      DataSourceDriver dataSourceDriver = jdbcDataSourceConfigurationManager.getDriverByName(connection.getDataSourceDriverName());
      if (dataSourceDriver == null)
      {
        throw new DataSourceConfigurationException("Unable to find data source driver: " + connection.getDataSourceDriverName());
      }
      // Unlike create, the id from the body is kept, since updateConnection needs it to identify
      // what to replace.
      DataSourceConnection dataSourceConnection = new DataSourceConnection(connection.getConnectionId(), connection.getName(), dataSourceDriver);
      for (ConnectionOption option : connection.getConnectionOptions())
      {
        dataSourceConnection.addOption(option.getName(), option.getValue());
      }

      jdbcDataSourceConfigurationManager.updateConnection(dataSourceConnection);
      return Response.ok().build();

    }
    catch (DuplicateNameException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.CONFLICT);
    }
    catch (DataSourceConfigurationException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.BAD_REQUEST);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Creates or replaces a connection by name. With overwrite false an existing name gives 409.
   * With overwrite true the existing entry is updated under its own id. A name not yet stored is
   * always created.
   */
  @Path("/connections/databases/import/{overwrite}")
  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.TEXT_PLAIN)
  public Response importConnection(@PathParam("overwrite") boolean overwrite, DBConnection connection)
  {
    try
    {
      if (connection.getName() != null && connection.getName().length() > 0)
      {
        //try and clean up name 
        connection.setName(connection.getName().trim());
      }
      // Looks up by the trimmed name. This lookup runs before the driver check, so an existing
      // name with overwrite false gives 409 even when the driver is also unknown.
      DataSourceConnection oldDataSourceConnection = jdbcDataSourceConfigurationManager.getConnectionByName(connection.getName());
      // The id comes only from the stored connection; the body's connectionId is never read here.
      String connectionId = null;
      if (oldDataSourceConnection != null) {
        connectionId = oldDataSourceConnection.getId();
      }

      // Example: "sales" already stored and overwrite=false ends here with 409; overwrite=true
      // goes on to build a replacement.
      if ((!overwrite) && (oldDataSourceConnection != null))
      {
        throw new DuplicateNameException("Connection named [" + connection.getName() + "] already exists");
      }

      DataSourceDriver dataSourceDriver = jdbcDataSourceConfigurationManager.getDriverByName(connection.getDataSourceDriverName());
      if (dataSourceDriver == null)
      {
        throw new DataSourceConfigurationException("Unable to find data source driver: " + connection.getDataSourceDriverName());
      }
      DataSourceConnection dataSourceConnection;
      // An existing connection's id is reused so the update replaces that entry rather than adding
      // a second one under the same name.
      if ((connectionId != null) && !connectionId.isEmpty()) {
        dataSourceConnection = new DataSourceConnection(connectionId, connection.getName(), dataSourceDriver);
      } else {
        dataSourceConnection = new DataSourceConnection(connection.getName(), dataSourceDriver);
      }
      for (ConnectionOption option : connection.getConnectionOptions())
      {
        dataSourceConnection.addOption(option.getName(), option.getValue());
      }

      // The same id test picks between update and create, so a stored connection whose id is null
      // or empty is created anew instead of updated.
      if ((connectionId != null) && !connectionId.isEmpty()) {
        jdbcDataSourceConfigurationManager.updateConnection(dataSourceConnection);
      } else {
        jdbcDataSourceConfigurationManager.createConnection(dataSourceConnection);
      }

      return Response.ok().build();

    }
    catch (DuplicateNameException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.CONFLICT);
    }
    catch (DataSourceConfigurationException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.BAD_REQUEST);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }

  }

  @Path("/connections/databases/{name}")
  @DELETE
  public Response removeDatabaseConnection(@PathParam("name") String name)
  {
    try
    {
      // Checks existence first so an unknown name gives 404 instead of whatever deleteConnection
      // would do with it.
      DataSourceConnection connection = jdbcDataSourceConfigurationManager.getConnectionByName(name);
      if (connection == null) {
        throw createWebApplicationExceptionWithTextTypeResponse
                ("A connection with name '" + name + "' cannot be found", Status.NOT_FOUND);
      }
      jdbcDataSourceConfigurationManager.deleteConnection(name);
      return Response.ok().build();
    }
    catch (WebApplicationException e)
    {
      // This catch comes before the generic Exception handler so that the 404 built above reaches
      // the client as is and is not wrapped again as a 500.
      throw e;  // just rethrow it
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Tests connection details taken straight from the request body without storing them. A missing
   * driver or a runtime failure gives 404 with the error text; success gives 200 with no entity.
   */
  @Path("/connections/databases/test")
  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  public Response testDatabaseConnection(DBConnection connection)
  {
    try
    {
      DataSourceDriver dataSourceDriver = jdbcDataSourceConfigurationManager.getDriverByName(connection.getDataSourceDriverName());
      if (dataSourceDriver == null)
      {
        throw new DataSourceConfigurationException("Unable to find data source driver: " + connection.getDataSourceDriverName());
      }
      // The object exists only for this test. It is built like an update, with the body's id and
      // name, but it is never passed to the configuration manager.
      DataSourceConnection dataSourceConnection = new DataSourceConnection(connection.getConnectionId(),
              connection.getName(), dataSourceDriver);
      for (ConnectionOption option : connection.getConnectionOptions())
      {
        dataSourceConnection.addOption(option.getName(), option.getValue());
      }

      // The configuration object must be converted to its runtime form first because the runtime
      // provider's testConnection takes a JdbcDataSourceConnection.
      JdbcDataSourceConnection jdbcConnection = JdbcConverterUtils.convertToRuntime(dataSourceConnection);
      jdbcDataSourceRuntimeProvider.testConnection(jdbcConnection);
      return Response.ok().build();
    }
    catch (DataSourceConfigurationException | DataSourceRuntimeException e)
    {
      // Driver lookup failures and runtime connection failures share this 404 mapping, so a client
      // cannot tell them apart by status, only by message text.
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_FOUND);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Tests an already stored connection by name and returns 200 with the plain-text body
   * "Connection Successful". An unknown name raises ConnectionNotFoundException and takes
   * whichever catch below matches its type.
   */
  @Path("/connections/databases/test/{name}")
  @Produces(MediaType.TEXT_PLAIN)
  @GET
  public Response testDatabaseConnectionByName(@PathParam("name") String connectionName)
  {
    try
    {

      DataSourceConnection dataSourceConnection = jdbcDataSourceConfigurationManager.getConnectionByName(connectionName);
      if (dataSourceConnection == null)
      {
        throw new ConnectionNotFoundException("A connection with name '" + connectionName + "' could not be found");
      }
      JdbcDataSourceConnection jdbcConnection = JdbcConverterUtils.convertToRuntime(dataSourceConnection);
      jdbcDataSourceRuntimeProvider.testConnection(jdbcConnection);
      return Response.ok("Connection Successful").build();
    }
    catch (DataSourceConfigurationException | DataSourceRuntimeException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_FOUND);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }


  /* FILESERVER */


  @GET
  @Path("/connections/fileservers")
  @Produces(MediaType.APPLICATION_JSON)
  public Collection<FSConnection> listFileServerConnections()
  {
    // Mirrors the database listing: each stored file server connection is converted through the
    // injected FSConnectionFactory, and setPermissions is called on the list before it is
    // returned.
    try
    {
      List<FSConnection> connections = new ArrayList<>();
      List<FileServerConnection> fileServerConnections = fileServerConfigurationManager.getAllFileServerConnections();
      for (FileServerConnection fileServerConnection : fileServerConnections)
      {
        FSConnection connection = FSConnectionFactory.createConnection(fileServerConnection);
        connections.add(connection);
      }

      securableUtil.setPermissions(connections);

      return connections;
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Returns one file server connection as JSON. The manager's null result for an unknown name is
   * turned into 404 here; the manager may also throw FileServerConnectionNotFoundException, which
   * gets the same 404.
   */
  @GET
  @Path("/connections/fileservers/{name}")
  @Produces(MediaType.APPLICATION_JSON)
  public FSConnection getFileServerConnection(@PathParam("name") String name)
  {
    try
    {
      FileServerConnection fileServerConnection = fileServerConfigurationManager.getFileServerConnection(name);
      if (fileServerConnection == null) {
        // The 404 is thrown from inside the try. Only the WebApplicationException catch below lets
        // it pass unchanged.
        throw createWebApplicationExceptionWithTextTypeResponse(
                new FileServerConnectionNotFoundException(name), Status.NOT_FOUND);
      }
      FSConnection connection = FSConnectionFactory.createConnection(fileServerConnection);

      securableUtil.setPermissions(connection);

      return connection;
    }
    catch (FileServerConnectionNotFoundException cnf)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(cnf, Status.NOT_FOUND);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (WebApplicationException e)
    {
      // Must stay ahead of the generic Exception handler, or the 404 built above would be wrapped
      // again as a 500.
      throw e;  // just rethrow it
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  @POST
  @Path("/connections/fileservers")
  @Consumes(MediaType.APPLICATION_JSON)
  public Response createFileServerConnection(FSConnection connection)
  {
    try
    {
      // The id, name and URL are copied from the body as given, with no trimming and no check that
      // the id is present.
      FileServerConnection fileServerConnection = new FileServerConnection(connection.getConnectionId(),
              connection.getName(), connection.getUrl());
      fileServerConfigurationManager.addFileServerConnection(fileServerConnection);
      return Response.ok().build();
    }
    catch (com.pb.spectrum.platform.server.config.core.fileserver.impl.DuplicateNameException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.CONFLICT);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Replaces a file server connection using the body's id, name and URL; the {name} path value is
   * not read. A name clash gives 409.
   */
  @PUT
  @Path("/connections/fileservers/{name}")
  @Consumes(MediaType.APPLICATION_JSON)
  public Response updateFileServerConnection(@PathParam("name") String name, FSConnection connection)
  {
    try
    {
      FileServerConnection fileServerConnection = new FileServerConnection(
              connection.getConnectionId(), connection.getName(), connection.getUrl());
      fileServerConfigurationManager.updateFileServerConnection(fileServerConnection);
      return Response.ok().build();
    }
    catch (com.pb.spectrum.platform.server.config.core.fileserver.impl.DuplicateNameException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.CONFLICT);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  @DELETE
  @Path("/connections/fileservers/{name}")
  public Response removeFileServerConnection(@PathParam("name") String name)
  {
    try
    {
      // Deletion goes straight to the manager with no lookup first, unlike
      // removeDatabaseConnection.
      fileServerConfigurationManager.deleteFileServerConnection(name);
      return Response.ok().build();
    }
    catch (FileServerConnectionNotFoundException cnf)
    {
      // An unknown name still gives 200, so deleting a file server connection twice succeeds both
      // times, whereas the database delete gives 404.
      return Response.ok().build();
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Only the body's URL is used. Name and id play no part, and nothing is stored.
   */
  @Path("/connections/fileservers/test")
  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  public Response testFileServersConnection(FSConnection connection)
  {
    try
    {
      fileServerRuntimeProvider.testConnection(connection.getUrl());
      return Response.ok().build();
    }
    catch (IOException e)
    {
      // IOException from the runtime provider means the URL could not be reached and is reported
      // as 404 with its message.
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_FOUND);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }


  /* Drivers */


  @GET
  @Path("/drivers")
  @Produces(MediaType.APPLICATION_JSON)
  public Collection<Driver> listDrivers()
  {
    // Converts each stored driver through the private createDriver helper. A stored driver URL
    // that java.net.URL cannot parse throws MalformedURLException and fails the whole listing with
    // 500.
    try
    {
      Collection<DataSourceDriver> dataSourceDrivers = jdbcDataSourceConfigurationManager.listDataSourceDrivers();
      Collection<Driver> drivers = new ArrayList<>();
      for (DataSourceDriver dataSourceDriver : dataSourceDrivers)
      {
        drivers.add(createDriver(dataSourceDriver));
      }

      securableUtil.setPermissions(drivers);

      return drivers;
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  @GET
  @Path("/drivers/{name}")
  @Produces(MediaType.APPLICATION_JSON)
  public Driver getDriver(@PathParam("name") String name)
  {
    try
    {
      // As with connections, the manager returns null for an unknown driver name, and the check
      // below turns that into DriverNotFoundException for the 404 mapping.
      DataSourceDriver dataSourceDriver = jdbcDataSourceConfigurationManager.getDriverByName(name);
      if (dataSourceDriver == null)
      {
        throw new DriverNotFoundException("A driver with name '" + name + "' could not be found");
      }
      Driver driver = createDriver(dataSourceDriver);

      securableUtil.setPermissions(driver);

      return driver;
    }
    catch (DriverNotFoundException e)

    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_FOUND);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Stores a new driver built from the request body and returns 200. A null or empty jar path
   * gives 406, a name clash 409, other configuration errors 400.
   */
  @Path("/drivers")
  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.TEXT_PLAIN)
  public Response createDriver(Driver driver)
  {
    try
    {
      String driverId = driver.getDriverId();
      // A client may omit the id. A fresh random UUID string is then assigned, so two such creates
      // never share an id.
      if (driverId == null || driverId.isEmpty())
      {
        driverId = UUID.randomUUID().toString();
      }
      List<DataSourceDriverURL> driverURLs = new ArrayList<>();
      for (String url : driver.getDriverURLs())
      {
        // Each jar path is checked before anything is stored, so one bad entry rejects the whole
        // request with 406 and nothing is written.
        validateDriverName(url);
        // Paths are stored as file: URLs, for example "/opt/jdbc/x.jar" becomes
        // "file:/opt/jdbc/x.jar". The private createDriver reverses this with URL.getPath() when
        // drivers are read back.
        driverURLs.add(new DataSourceDriverURL("file:" + url));
      }

      List<DataSourceDriverParameter> driverParameters = new ArrayList<>();
      for (DriverParameter parameter : driver.getParameters())
      {
        driverParameters.add(new DataSourceDriverParameter(parameter.getName(),parameter.getToken()));
      }

      // This constructor takes no auto-deployed flag or name, so a created driver gets whatever
      // defaults DataSourceDriver applies for those.
      DataSourceDriver dataSourceDriver = new DataSourceDriver(driverId, driver.getName(),
              driver.getJdbcDriverClassName(), driver.getConnectionStringTemplate(), driver.isReadOnly(), driverParameters, driverURLs);

      jdbcDataSourceConfigurationManager.createDriver(dataSourceDriver);

      return Response.ok().build();
    }
    catch (DuplicateNameException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.CONFLICT);
    }
    catch (DataSourceConfigurationException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.BAD_REQUEST);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (IllegalArgumentException e)
    {
      // IllegalArgumentException comes from validateDriverName and is reported as 406 rather than
      // 400.
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_ACCEPTABLE);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  @Path("/drivers/{name}")
  @PUT
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.TEXT_PLAIN)
  public Response updateDriver(@PathParam("name") String name, Driver driver)
  {
    try
    {
      // Rebuilds the jar URLs and parameters the same way as create; the driver to replace is
      // identified by the body's driverId, and the {name} path value is not read.
      List<DataSourceDriverURL> driverURLs = new ArrayList<>();
      for (String url : driver.getDriverURLs())
      {
        validateDriverName(url);
        driverURLs.add(new DataSourceDriverURL("file:" + url));
      }

      List<DataSourceDriverParameter> driverParameters = new ArrayList<>();
      for (DriverParameter parameter : driver.getParameters())
      {
        driverParameters.add(new DataSourceDriverParameter(parameter.getName(),parameter.getToken()));
      }

      // Unlike create and import, this form passes the body's autoDeployed flag and
      // autoDeployedName on to the stored driver.
      DataSourceDriver dataSourceDriver = new DataSourceDriver(driver.getDriverId(), driver.getName(),
              driver.getJdbcDriverClassName(), driver.getConnectionStringTemplate(), driver.isReadOnly(), driverParameters, driverURLs,
              driver.isAutoDeployed(),driver.getAutoDeployedName());

      jdbcDataSourceConfigurationManager.updateDriver(dataSourceDriver);

      return Response.ok().build();
    }
    catch (ReadOnlyException e)
    {
      // ReadOnlyException from the manager means the stored driver may not be changed and is
      // reported as 405.
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.METHOD_NOT_ALLOWED);
    }
    catch (DriverNotFoundException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_FOUND);
    }
    catch (DataSourceConfigurationException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.BAD_REQUEST);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (IllegalArgumentException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_ACCEPTABLE);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Creates or replaces a driver by name. With overwrite false an existing name gives 409; with
   * overwrite true the stored driver is updated under its own id.
   */
  @Path("/drivers/import/{overwrite}")
  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.TEXT_PLAIN)
  public Response importDriver(@PathParam("overwrite") boolean overwrite, Driver driver)
  {
    try
    {
      String driverId = driver.getDriverId();
      // An existing driver's id overrides any id in the body, so the update replaces that entry.
      // Example: stored "oracle" with id A and body id B ends in updateDriver with id A.
      DataSourceDriver oldDataSourceDriver = jdbcDataSourceConfigurationManager.getDriverByName(driver.getName());
      if (oldDataSourceDriver != null)
      {
        driverId = oldDataSourceDriver.getId();
      }

      // Runs before URL validation, so a clash with overwrite false gives 409 even when the jar
      // list is also invalid.
      if ((!overwrite) && (oldDataSourceDriver != null))
      {
        throw new DuplicateNameException("Driver named [" + driver.getName() + "] already exists");
      }

      // Reached only for a driver not yet stored, or a stored one with an empty id: a missing id
      // is replaced with a random UUID as in create.
      if (driverId == null || driverId.isEmpty())
      {
        driverId = UUID.randomUUID().toString();
      }

      List<DataSourceDriverURL> driverURLs = new ArrayList<>();
      for (String url : driver.getDriverURLs())
      {
        validateDriverName(url);
        driverURLs.add(new DataSourceDriverURL("file:" + url));
      }

      List<DataSourceDriverParameter> driverParameters = new ArrayList<>();
      for (DriverParameter parameter : driver.getParameters())
      {
        driverParameters.add(new DataSourceDriverParameter(parameter.getName(),parameter.getToken()));
      }

      DataSourceDriver dataSourceDriver = new DataSourceDriver(driverId, driver.getName(),
              driver.getJdbcDriverClassName(), driver.getConnectionStringTemplate(), driver.isReadOnly(), driverParameters, driverURLs);

      // The earlier lookup, not the id, decides between create and update, so a body id never
      // turns an import into an update by itself.
      if (oldDataSourceDriver == null) {
        jdbcDataSourceConfigurationManager.createDriver(dataSourceDriver);
      } else {
           jdbcDataSourceConfigurationManager.updateDriver(dataSourceDriver);
      }

      return Response.ok().build();
    }
    catch (ReadOnlyException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.METHOD_NOT_ALLOWED);
    }
    catch (DuplicateNameException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.CONFLICT);
    }
    catch (DriverNotFoundException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_FOUND);
    }
    catch (DataSourceConfigurationException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.BAD_REQUEST);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (IllegalArgumentException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_ACCEPTABLE);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Deletes a driver by name and maps each refusal the manager can raise to its own status:
   * unknown 404, read-only 405, auto-deployed read-only 412, DriverReferenceException 409.
   */
  @DELETE
  @Path("/drivers/{name}")
  @Produces(MediaType.TEXT_PLAIN)
  public Response removeDriver(@PathParam("name") String name)
  {
    try
    {
      jdbcDataSourceConfigurationManager.deleteDriver(name);
      return Response.ok().build();
    }
    catch (DriverNotFoundException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.NOT_FOUND);
    }
    catch (ReadOnlyException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.METHOD_NOT_ALLOWED);
    }
    catch (ReadOnlyAutoDeployedException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.PRECONDITION_FAILED);
    }
    catch (DriverReferenceException e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.CONFLICT);
    }
    catch (AccessDeniedException ade)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(ade, Status.FORBIDDEN);
    }
    catch (Exception e)
    {
      throw createWebApplicationExceptionWithTextTypeResponse(e, Status.INTERNAL_SERVER_ERROR);
    }
  }


  /**
   * Converts a stored driver into the REST Driver, copying parameters one by one as name and
   * token. Each stored URL is reduced to its path, for example "file:/opt/jdbc/x.jar" becomes
   * "/opt/jdbc/x.jar".
   */
  private Driver createDriver(DataSourceDriver dataSourceDriver) throws MalformedURLException
  {
    List<DriverParameter> parameters = new ArrayList<>();
    for (DataSourceDriverParameter driverParam : dataSourceDriver.getParameters())
    {
      parameters.add(new DriverParameter(driverParam.getName(),driverParam.getToken()));
    }

    List<String> urls = new ArrayList<>();
    for (DataSourceDriverURL driverURL : dataSourceDriver.getDriverURLs())
    {
      // Throws MalformedURLException for a string java.net.URL cannot parse. Callers let it reach
      // their generic handler, which gives 500.
      URL url = new URL(driverURL.getURL());
      urls.add(url.getPath());
    }

    Driver driver = new Driver(dataSourceDriver.getId(), dataSourceDriver.getName(), dataSourceDriver.getAutoDeployedName(),
                                dataSourceDriver.getJdbcDriverClassName(),
            dataSourceDriver.getConnectionStringTemplate(), dataSourceDriver.isReadOnly(), dataSourceDriver.isAutoDeployed(), parameters,
            urls, dataSourceDriver.getStoredProcedureClassName());

    return driver;
  }

  /**
   * Rejects only null and the empty string; a path of spaces passes and is stored as "file:"
   * followed by those spaces.
   */
  private void validateDriverName(String url) throws IllegalArgumentException
  {
    if (url == null)
    {
      throw new IllegalArgumentException("Data source driver driver file name cannot be null");
    }
    if (url.length() == 0)
    {
      throw new IllegalArgumentException("Data source driver driver file name cannot be empty");
    }
  }

  /**
   * Request and response form of a JDBC driver. It implements ObjectIdentity so
   * SecurableUtil.setPermissions can handle it: its identity is the driver name and its type a
   * fixed string.
   */
  public static class Driver extends Securable implements ObjectIdentity
  {
    private String                 driverId;
    private String                 name;
    private String                 autoDeployedName;
    private String                 jdbcDriverClassName;
    private String                 connectionStringTemplate;
    private boolean                readOnly;
    private boolean                autoDeployed;
    /**
     * Both lists start empty, so a body that leaves out parameters or driverURLs loops over
     * nothing in the endpoints instead of failing.
     */
    private List<DriverParameter>  parameters  = new ArrayList<>();
    private List<String>           driverURLs = new ArrayList<>();
    private String                 storedProcedureClassName;

    public Driver()
    {
      // Redundant with Java's false default for boolean fields, so a Driver built with no
      // arguments is not auto-deployed either way.
      autoDeployed = false;
    }

    public Driver(String driverId, String name, String autoDeployedName, String jdbcDriverClassName,
                  String connectionStringTemplate, boolean readOnly, boolean autoDeployed,
                  List<DriverParameter> parameters, List<String> driverURLs, String storedProcedureClassName)
    {
      this.driverId = driverId;
      this.name = name;
      this.autoDeployedName = autoDeployedName;
      this.jdbcDriverClassName = jdbcDriverClassName;
      this.connectionStringTemplate = connectionStringTemplate;
      this.readOnly = readOnly;
      this.autoDeployed = autoDeployed;
      this.parameters = parameters;
      this.driverURLs = driverURLs;
      this.storedProcedureClassName = storedProcedureClassName;
    }

    public String getDriverId()
    {
      return driverId;
    }

    public void setDriverId(String driverId)
    {
      this.driverId = driverId;
    }

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public String getJdbcDriverClassName()
    {
      return jdbcDriverClassName;
    }

    public void setJdbcDriverClassName(String jdbcDriverClassName)
    {
      this.jdbcDriverClassName = jdbcDriverClassName;
    }

    public String getConnectionStringTemplate()
    {
      return connectionStringTemplate;
    }

    public void setConnectionStringTemplate(String connectionStringTemplate)
    {
      this.connectionStringTemplate = connectionStringTemplate;
    }

    public boolean isReadOnly()
    {
      return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
      this.readOnly = readOnly;
    }

    public List<DriverParameter> getParameters()
    {
      return parameters;
    }

    public void setParameters(List<DriverParameter> parameters)
    {
      this.parameters = parameters;
    }

    public List<String> getDriverURLs()
    {
      return driverURLs;
    }

    public void setDriverURLs(List<String> driverURLs)
    {
      this.driverURLs = driverURLs;
    }

    public String getStoredProcedureClassName()
    {
      return storedProcedureClassName;
    }

    public void setStoredProcedureClassName(String storedProcedureClassName)
    {
      this.storedProcedureClassName = storedProcedureClassName;
    }

    /**
     * The identity is the name, not driverId, so two drivers with the same name share one
     * identity. XmlTransient keeps it out of the JAXB-serialized form.
     */
    @Override
    @XmlTransient
    public Serializable getIdentifier()
    {
      return name;
    }

    /**
     * Same fixed type for every driver. XmlTransient keeps it out of serialized output, like
     * getIdentifier.
     */
    @Override
    @XmlTransient
    public String getType()
    {
      return "Resource Connection.Jdbc Driver";
    }

    public String getAutoDeployedName()
    {
      return autoDeployedName;
    }

    public void setAutoDeployedName(String autoDeployedName)
    {
      this.autoDeployedName = autoDeployedName;
    }

    public boolean isAutoDeployed()
    {
      return autoDeployed;
    }

    public void setAutoDeployed(boolean autoDeployed)
    {
      this.autoDeployed = autoDeployed;
    }
  }

  /**
   * One name/value pair of a database connection request. The endpoints copy each pair into
   * DataSourceConnection.addOption in list order.
   */
  public static class ConnectionOption
  {
    private String name;
    private String value;

    /**
     * No-argument constructor with package access, so data-binding code that creates instances
     * without arguments must be able to reach non-public constructors.
     */
    ConnectionOption() {

    }

    public ConnectionOption(String name, String value)
    {
      this.name = name;
      this.value = value;
    }

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public String getValue()
    {
      return value;
    }

    public void setValue(String value)
    {
      this.value = value;
    }
  }

  /**
   * A driver parameter as sent and returned by the REST API. Create, update and import copy name
   * and token into DataSourceDriverParameter, and createDriver(DataSourceDriver) copies them back.
   */
  public static class DriverParameter
  {
    /**
     * Both fields are public as well as having getters and setters, so either route can set them.
     */
    public String name;
    public String token;

    public DriverParameter() {
    }

    public DriverParameter(String name, String token) {
      this.name = name;
      this.token = token;
    }

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public String getToken()
    {
      return token;
    }

    public void setToken(String token)
    {
      this.token = token;
    }
  }
}
