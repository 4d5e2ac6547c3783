// Stand-in for the server's error for a JDBC connection that could not be opened.
package com.pb.spectrum.platform.server.runtime.api.datasource.jdbc;

public class DataSourceRuntimeException extends Exception {
    public DataSourceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
