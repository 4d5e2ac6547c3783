package com.pb.spectrum.platform.server.config.rest.common.datasource.database;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.config.rest.managers.datasource.DatasourceConfigurationJAXRSService.ConnectionOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * REST form of a JDBC connection: its name, the name of its driver and its options. As a securable
 * it is identified by name under the ACL type shared by all data-source connections.
 */
public class DBConnection extends Securable {
    private String connectionId;
    private String name;
    private String dataSourceDriverName;
    private List<ConnectionOption> connectionOptions = new ArrayList<>();

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataSourceDriverName() {
        return dataSourceDriverName;
    }

    public void setDataSourceDriverName(String dataSourceDriverName) {
        this.dataSourceDriverName = dataSourceDriverName;
    }

    public List<ConnectionOption> getConnectionOptions() {
        return connectionOptions;
    }

    public void setConnectionOptions(List<ConnectionOption> connectionOptions) {
        this.connectionOptions = connectionOptions;
    }

    @JsonIgnore
    @Override
    public Serializable getIdentifier() {
        return name;
    }

    @JsonIgnore
    @Override
    public String getType() {
        return "Resource Connection.Data Source";
    }
}
