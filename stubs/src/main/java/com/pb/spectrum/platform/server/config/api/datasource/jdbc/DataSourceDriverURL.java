// Stand-in for the server's JDBC driver jar location.
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

public class DataSourceDriverURL {
    private final String url;

    public DataSourceDriverURL(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
