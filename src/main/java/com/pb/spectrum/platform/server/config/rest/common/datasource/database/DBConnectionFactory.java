/*
 * Copies the id, name, driver name and every option of a stored JDBC connection into a new
 * DBConnection. Options are appended in the iteration order of the source's option map.
 */
package com.pb.spectrum.platform.server.config.rest.common.datasource.database;

import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConnection;
import com.pb.spectrum.platform.server.config.rest.managers.datasource.DatasourceConfigurationJAXRSService.ConnectionOption;

/**
 * Turns a stored JDBC connection into its REST form, options in their stored order.
 */
public class DBConnectionFactory {
    public DBConnection createConnection(DataSourceConnection dataSourceConnection) {
        DBConnection connection = new DBConnection();
        connection.setConnectionId(dataSourceConnection.getId());
        connection.setName(dataSourceConnection.getName());
        // The driver must be non-null, because its name is read directly.
        connection.setDataSourceDriverName(dataSourceConnection.getDriver().getName());
        // Appends to the list the new DBConnection already created, one ConnectionOption per
        // entry; an empty map leaves that list empty.
        dataSourceConnection.getOptions().forEach((name, value) -> connection.getConnectionOptions().add(new ConnectionOption(name, value)));
        return connection;
    }
}
