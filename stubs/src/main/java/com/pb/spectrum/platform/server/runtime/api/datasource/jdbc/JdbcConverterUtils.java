// Stand-in for the server's JDBC converter: a stored connection to its runtime settings. The URL is the driver's
// template with each parameter's token replaced by the option of the parameter's name; the other options are the
// driver properties (user, password, ...).
package com.pb.spectrum.platform.server.runtime.api.datasource.jdbc;

import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConfigurationException;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConnection;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceDriver;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceDriverParameter;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceDriverURL;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class JdbcConverterUtils {
    private JdbcConverterUtils() {
    }

    public static JdbcDataSourceConnection convertToRuntime(DataSourceConnection connection) throws DataSourceConfigurationException {
        DataSourceDriver driver = connection.getDriver();
        Map<String, String> options = new LinkedHashMap<>(connection.getOptions());
        String url = driver.getConnectionStringTemplate();
        for (DataSourceDriverParameter parameter : driver.getParameters()) {
            String value = options.remove(parameter.getName());
            url = url.replace(parameter.getToken(), value == null ? "" : value);
        }
        Properties properties = new Properties();
        options.forEach((name, value) -> {
            if (value != null) {
                properties.setProperty(name, value);
            }
        });
        List<URL> jars = new ArrayList<>();
        for (DataSourceDriverURL driverURL : driver.getDriverURLs()) {
            try {
                jars.add(new URL(driverURL.getURL()));
            } catch (MalformedURLException e) {
                throw new DataSourceConfigurationException("Invalid driver file " + driverURL.getURL() + ": " + e.getMessage());
            }
        }
        return new JdbcDataSourceConnection(driver.getJdbcDriverClassName(), jars, url, properties);
    }
}
