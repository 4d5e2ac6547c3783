// Stand-in for the server's JDBC configuration store: drivers and connections in memory, connections pointing at their driver.
package com.pb.spectrum.platform.server.config.core.datasource.jdbc;

import com.pb.spectrum.platform.server.config.api.datasource.jdbc.ConnectionNotFoundException;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConfigurationException;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConnection;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceDriver;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DriverNotFoundException;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl.DriverReferenceException;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl.DuplicateNameException;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl.ReadOnlyAutoDeployedException;
import com.pb.spectrum.platform.server.config.core.datasource.jdbc.impl.ReadOnlyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JdbcDataSourceConfigurationManager {
    private final Map<String, DataSourceDriver> drivers = new LinkedHashMap<>();
    private final Map<String, DataSourceConnection> connections = new LinkedHashMap<>();

    public synchronized List<DataSourceConnection> listConnections() {
        return new ArrayList<>(connections.values());
    }

    public synchronized DataSourceConnection getConnectionByName(String name) {
        return connections.values().stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    public synchronized void createConnection(DataSourceConnection connection) throws DataSourceConfigurationException {
        requireName(connection.getName());
        if (getConnectionByName(connection.getName()) != null) {
            throw new DuplicateNameException("A connection named '" + connection.getName() + "' already exists");
        }
        String id = connection.getId() == null || connection.getId().isEmpty() ? UUID.randomUUID().toString() : connection.getId();
        connections.put(id, copy(connection, id, connection.getDriver()));
    }

    /**
     * The stored connection with the same id, else with the same name, is replaced.
     */
    public synchronized void updateConnection(DataSourceConnection connection) throws DataSourceConfigurationException {
        requireName(connection.getName());
        DataSourceConnection stored = connection.getId() == null ? null : connections.get(connection.getId());
        if (stored == null) {
            stored = getConnectionByName(connection.getName());
        }
        if (stored == null) {
            throw new ConnectionNotFoundException("A connection with name '" + connection.getName() + "' could not be found");
        }
        DataSourceConnection named = getConnectionByName(connection.getName());
        if (named != null && named != stored) {
            throw new DuplicateNameException("A connection named '" + connection.getName() + "' already exists");
        }
        connections.put(stored.getId(), copy(connection, stored.getId(), connection.getDriver()));
    }

    public synchronized void deleteConnection(String name) throws DataSourceConfigurationException {
        DataSourceConnection connection = getConnectionByName(name);
        if (connection == null) {
            throw new ConnectionNotFoundException("A connection with name '" + name + "' could not be found");
        }
        connections.remove(connection.getId());
    }

    public synchronized Collection<DataSourceDriver> listDataSourceDrivers() {
        return new ArrayList<>(drivers.values());
    }

    public synchronized DataSourceDriver getDriverByName(String name) {
        return drivers.values().stream().filter(d -> d.getName().equals(name)).findFirst().orElse(null);
    }

    public synchronized void createDriver(DataSourceDriver driver) throws DataSourceConfigurationException {
        requireName(driver.getName());
        if (getDriverByName(driver.getName()) != null) {
            throw new DuplicateNameException("A driver named '" + driver.getName() + "' already exists");
        }
        drivers.put(driver.getId(), driver);
    }

    /**
     * Replaces the driver with the same id; the connections that use it then use the new one.
     */
    public synchronized void updateDriver(DataSourceDriver driver) throws DataSourceConfigurationException {
        DataSourceDriver stored = drivers.get(driver.getId());
        if (stored == null) {
            throw new DriverNotFoundException("A driver with id '" + driver.getId() + "' could not be found");
        }
        if (stored.isReadOnly()) {
            throw new ReadOnlyException("The driver '" + stored.getName() + "' is read-only");
        }
        requireName(driver.getName());
        DataSourceDriver named = getDriverByName(driver.getName());
        if (named != null && named != stored) {
            throw new DuplicateNameException("A driver named '" + driver.getName() + "' already exists");
        }
        drivers.put(driver.getId(), driver);
        for (DataSourceConnection connection : listConnections()) {
            if (connection.getDriver().getId().equals(driver.getId())) {
                connections.put(connection.getId(), copy(connection, connection.getId(), driver));
            }
        }
    }

    public synchronized void deleteDriver(String name) throws DataSourceConfigurationException {
        DataSourceDriver driver = getDriverByName(name);
        if (driver == null) {
            throw new DriverNotFoundException("A driver with name '" + name + "' could not be found");
        }
        if (driver.isAutoDeployed()) {
            throw new ReadOnlyAutoDeployedException("The driver '" + name + "' was deployed with the server");
        }
        if (driver.isReadOnly()) {
            throw new ReadOnlyException("The driver '" + name + "' is read-only");
        }
        for (DataSourceConnection connection : connections.values()) {
            if (connection.getDriver().getId().equals(driver.getId())) {
                throw new DriverReferenceException("The driver '" + name + "' is used by the connection '" + connection.getName() + "'");
            }
        }
        drivers.remove(driver.getId());
    }

    private static void requireName(String name) throws DataSourceConfigurationException {
        if (name == null || name.isEmpty()) {
            throw new DataSourceConfigurationException("A name is required");
        }
    }

    private static DataSourceConnection copy(DataSourceConnection connection, String id, DataSourceDriver driver) {
        DataSourceConnection copy = new DataSourceConnection(id, connection.getName(), driver);
        connection.getOptions().forEach(copy::addOption);
        return copy;
    }
}
