// Stand-in for the server's sort settings: the system sort configuration and its bounds, read from a data file.
package com.pb.spectrum.platform.server.config.core.sort;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.sort.SortException;
import com.pb.spectrum.platform.server.config.api.sort.SortConfiguration;
import com.pb.spectrum.platform.server.config.api.sort.SortConfigurationBounds;

import java.io.File;
import java.io.IOException;

public class SortConfigurationManager {
    private final ObjectMapper mapper;
    private SortConfiguration configuration;
    private SortConfigurationBounds bounds;

    /**
     * Reads the configuration and bounds from the data file; a configuration without a temporary
     * directory gets the given one.
     */
    public SortConfigurationManager(ObjectMapper mapper, File dataFile, File tempDirectory) throws IOException {
        this.mapper = mapper;
        Data data = mapper.readValue(dataFile, Data.class);
        this.configuration = data.configuration;
        this.bounds = data.bounds;
        if (configuration.getTempDirectory() == null) {
            configuration.setTempDirectory(tempDirectory.getAbsolutePath());
        }
    }

    public synchronized SortConfiguration getSystemSortConfiguration() {
        return mapper.convertValue(configuration, SortConfiguration.class);
    }

    public SortConfigurationBounds getSystemSortConfigurationBounds() {
        return bounds;
    }

    public synchronized void setSystemSortConfiguration(SortConfiguration sortConfiguration) throws SortException {
        if (sortConfiguration.getMaxRecordsInMemory() < bounds.getMinRecordsInMemory()
                || sortConfiguration.getMaxRecordsInMemory() > bounds.getMaxRecordsInMemory()) {
            throw new SortException("Records in memory out of bounds: " + sortConfiguration.getMaxRecordsInMemory());
        }
        if (sortConfiguration.getMaxTempFiles() < bounds.getMinTempFiles()
                || sortConfiguration.getMaxTempFiles() > bounds.getMaxTempFiles()) {
            throw new SortException("Temporary files out of bounds: " + sortConfiguration.getMaxTempFiles());
        }
        if (sortConfiguration.getTempDirectory() == null || !new File(sortConfiguration.getTempDirectory()).isDirectory()
                || !new File(sortConfiguration.getTempDirectory()).canWrite()) {
            throw new SortException("Temporary directory is not writable: " + sortConfiguration.getTempDirectory());
        }
        configuration = mapper.convertValue(sortConfiguration, SortConfiguration.class);
    }

    public static class Data {
        public SortConfiguration configuration;
        public SortConfigurationBounds bounds;
    }
}
