// Stand-in for the server's error for a read-only JDBC driver.
package com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl;

import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConfigurationException;

public class ReadOnlyException extends DataSourceConfigurationException {
    public ReadOnlyException(String message) {
        super(message);
    }
}
