// Stand-in for the server's error for an unknown JDBC driver.
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

public class DriverNotFoundException extends DataSourceConfigurationException {
    public DriverNotFoundException(String message) {
        super(message);
    }
}
