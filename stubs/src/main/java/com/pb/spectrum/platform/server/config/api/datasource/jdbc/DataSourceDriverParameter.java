// Stand-in for the server's JDBC driver parameter: a connection option whose value replaces a token of the URL template.
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

public class DataSourceDriverParameter {
    private final String name;
    private final String token;

    public DataSourceDriverParameter(String name, String token) {
        this.name = name;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
