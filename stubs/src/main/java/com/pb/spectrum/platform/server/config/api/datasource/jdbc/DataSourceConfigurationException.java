// Stand-in for the server's data-source configuration error.
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

public class DataSourceConfigurationException extends Exception {
    public DataSourceConfigurationException(String message) {
        super(message);
    }
}
