// Stand-in for the server's logging settings: the system logger and one logger per catalogued stage, levels in memory, handed to slf4j-simple.
package com.pb.spectrum.platform.server.config.core.logging;

import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.config.api.logging.LoggingConfiguration;
import com.pb.spectrum.platform.server.config.api.logging.LoggingConfigurationException;
import com.pb.spectrum.platform.server.config.core.stage.StageConfigurationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The system logger starts at slf4j-simple's default level, INFO; unset service levels read
 * "DEFAULT": the logger inherits its parent's level. slf4j-simple reads a
 * logger's level once, when the logger is created, so a change applies to loggers created after it.
 */
public class LoggingConfigurationManager {
    private static final String SYSTEM = "com.g1.dcg";
    private static final String COMPONENT_PACKAGE = "com.g1.dcg.component.";
    private static final List<String> LEVELS = List.of("FATAL", "ERROR", "WARN", "INFO", "DEBUG", "TRACE", "OFF", "DEFAULT");

    private final StageConfigurationManager stageConfigurationManager;
    private final Map<String, String> levels = new LinkedHashMap<>();

    public LoggingConfigurationManager(StageConfigurationManager stageConfigurationManager) {
        this.stageConfigurationManager = stageConfigurationManager;
        levels.put(SYSTEM, "INFO");
    }

    public synchronized LoggingConfiguration getLoggingConfiguration(String loggerName) {
        return listLoggingConfigurations().stream().filter(c -> c.getName().equals(loggerName)).findFirst().orElse(null);
    }

    public synchronized List<LoggingConfiguration> listLoggingConfigurations() {
        List<LoggingConfiguration> list = new ArrayList<>();
        list.add(new LoggingConfiguration(SYSTEM, "System", levels.get(SYSTEM)));
        for (StageMetadata stage : stageConfigurationManager.getStages()) {
            String name = COMPONENT_PACKAGE + stage.getName();
            list.add(new LoggingConfiguration(name, stage.getName(), levels.getOrDefault(name, "DEFAULT")));
        }
        return list;
    }

    public synchronized void updateLoggingConfiguration(LoggingConfiguration configuration) throws LoggingConfigurationException {
        if (getLoggingConfiguration(configuration.getName()) == null) {
            throw new LoggingConfigurationException("Unknown logger: " + configuration.getName());
        }
        if (!LEVELS.contains(configuration.getLevel())) {
            throw new LoggingConfigurationException("Unknown log level: " + configuration.getLevel());
        }
        levels.put(configuration.getName(), configuration.getLevel());
        String property = "org.slf4j.simpleLogger.log." + configuration.getName();
        if ("DEFAULT".equals(configuration.getLevel())) {
            System.clearProperty(property);
        } else {
            System.setProperty(property, "FATAL".equals(configuration.getLevel()) ? "error" : configuration.getLevel().toLowerCase());
        }
    }
}
