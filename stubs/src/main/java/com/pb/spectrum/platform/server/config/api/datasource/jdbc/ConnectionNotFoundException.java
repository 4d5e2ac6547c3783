// Stand-in for the server's error for an unknown JDBC connection.
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

public class ConnectionNotFoundException extends DataSourceConfigurationException {
    public ConnectionNotFoundException(String message) {
        super(message);
    }
}
