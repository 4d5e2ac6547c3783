// Stand-in for the server's error for a JDBC driver still used by a connection.
package com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl;

import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConfigurationException;

public class DriverReferenceException extends DataSourceConfigurationException {
    public DriverReferenceException(String message) {
        super(message);
    }
}
