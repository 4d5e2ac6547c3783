// Stand-in for the server's error for a JDBC connection or driver name already in use.
package com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl;

import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConfigurationException;

public class DuplicateNameException extends DataSourceConfigurationException {
    public DuplicateNameException(String message) {
        super(message);
    }
}
