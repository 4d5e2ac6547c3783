// Stand-in for the server's error for an auto-deployed JDBC driver, which cannot be deleted.
package com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl;

import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConfigurationException;

public class ReadOnlyAutoDeployedException extends DataSourceConfigurationException {
    public ReadOnlyAutoDeployedException(String message) {
        super(message);
    }
}
