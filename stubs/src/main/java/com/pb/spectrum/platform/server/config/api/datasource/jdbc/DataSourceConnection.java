// Stand-in for the server's JDBC connection definition: a name, its driver and the connection options.
package com.pb.spectrum.platform.server.config.api.datasource.jdbc;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSourceConnection {
    private final String id;
    private final String name;
    private final DataSourceDriver driver;
    private final Map<String, String> options = new LinkedHashMap<>();

    public DataSourceConnection(String name, DataSourceDriver driver) {
        this(null, name, driver);
    }

    public DataSourceConnection(String id, String name, DataSourceDriver driver) {
        this.id = id;
        this.name = name;
        this.driver = driver;
    }

    public void addOption(String name, String value) {
        options.put(name, value);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DataSourceDriver getDriver() {
        return driver;
    }

    public Map<String, String> getOptions() {
        return options;
    }
}
