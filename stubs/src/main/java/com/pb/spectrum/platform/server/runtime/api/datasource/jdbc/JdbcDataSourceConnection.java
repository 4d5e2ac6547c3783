// Stand-in for the server's runtime JDBC connection settings: driver class and jars, URL and properties.
package com.pb.spectrum.platform.server.runtime.api.datasource.jdbc;

import java.net.URL;
import java.util.List;
import java.util.Properties;

public class JdbcDataSourceConnection {
    private final String driverClassName;
    private final List<URL> driverJars;
    private final String url;
    private final Properties properties;

    public JdbcDataSourceConnection(String driverClassName, List<URL> driverJars, String url, Properties properties) {
        this.driverClassName = driverClassName;
        this.driverJars = driverJars;
        this.url = url;
        this.properties = properties;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public List<URL> getDriverJars() {
        return driverJars;
    }

    public String getUrl() {
        return url;
    }

    public Properties getProperties() {
        return properties;
    }
}
