// Stand-in for the server's JDBC driver definition: driver class, URL template, its parameters and the jars.
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

import java.util.List;

public class DataSourceDriver {
    private final String id;
    private final String name;
    private final String jdbcDriverClassName;
    private final String connectionStringTemplate;
    private final boolean readOnly;
    private final List<DataSourceDriverParameter> parameters;
    private final List<DataSourceDriverURL> driverURLs;
    private final boolean autoDeployed;
    private final String autoDeployedName;

    public DataSourceDriver(String id, String name, String jdbcDriverClassName, String connectionStringTemplate,
            boolean readOnly, List<DataSourceDriverParameter> parameters, List<DataSourceDriverURL> driverURLs) {
        this(id, name, jdbcDriverClassName, connectionStringTemplate, readOnly, parameters, driverURLs, false, null);
    }

    public DataSourceDriver(String id, String name, String jdbcDriverClassName, String connectionStringTemplate,
            boolean readOnly, List<DataSourceDriverParameter> parameters, List<DataSourceDriverURL> driverURLs,
            boolean autoDeployed, String autoDeployedName) {
        this.id = id;
        this.name = name;
        this.jdbcDriverClassName = jdbcDriverClassName;
        this.connectionStringTemplate = connectionStringTemplate;
        this.readOnly = readOnly;
        this.parameters = parameters;
        this.driverURLs = driverURLs;
        this.autoDeployed = autoDeployed;
        this.autoDeployedName = autoDeployedName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getJdbcDriverClassName() {
        return jdbcDriverClassName;
    }

    public String getConnectionStringTemplate() {
        return connectionStringTemplate;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public List<DataSourceDriverParameter> getParameters() {
        return parameters;
    }

    public List<DataSourceDriverURL> getDriverURLs() {
        return driverURLs;
    }

    public boolean isAutoDeployed() {
        return autoDeployed;
    }

    public String getAutoDeployedName() {
        return autoDeployedName;
    }

    /**
     * Nothing here supplies a stored-procedure class.
     */
    public String getStoredProcedureClassName() {
        return null;
    }
}
