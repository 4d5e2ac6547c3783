// Stand-in for the server's JDBC runtime: opens a real connection through the driver class loaded from the driver's jars.
package com.pb.spectrum.platform.server.runtime.api.datasource.jdbc;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;

public class JdbcDataSourceRuntimeProvider {
    public void testConnection(JdbcDataSourceConnection connection) throws DataSourceRuntimeException {
        try (URLClassLoader loader = new URLClassLoader(connection.getDriverJars().toArray(new URL[0]),
                ClassLoader.getPlatformClassLoader())) {
            Driver driver = (Driver) Class.forName(connection.getDriverClassName(), true, loader)
                    .getDeclaredConstructor().newInstance();
            try (Connection opened = driver.connect(connection.getUrl(), connection.getProperties())) {
                if (opened == null) {
                    throw new DataSourceRuntimeException("The driver does not accept the URL " + connection.getUrl(), null);
                }
            }
        } catch (SQLException | IOException | ReflectiveOperationException | ClassCastException e) {
            throw new DataSourceRuntimeException(e.toString(), e);
        }
    }
}
