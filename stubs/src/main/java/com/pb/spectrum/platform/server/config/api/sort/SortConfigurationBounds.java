// Stand-in for the server's sort bounds: the lowest and highest values a sort configuration may take.
package com.pb.spectrum.platform.server.config.api.sort;

public class SortConfigurationBounds {
    private int minRecordsInMemory;
    private int maxRecordsInMemory;
    private int minTempFiles;
    private int maxTempFiles;

    public int getMinRecordsInMemory() {
        return minRecordsInMemory;
    }

    public void setMinRecordsInMemory(int minRecordsInMemory) {
        this.minRecordsInMemory = minRecordsInMemory;
    }

    public int getMaxRecordsInMemory() {
        return maxRecordsInMemory;
    }

    public void setMaxRecordsInMemory(int maxRecordsInMemory) {
        this.maxRecordsInMemory = maxRecordsInMemory;
    }

    public int getMinTempFiles() {
        return minTempFiles;
    }

    public void setMinTempFiles(int minTempFiles) {
        this.minTempFiles = minTempFiles;
    }

    public int getMaxTempFiles() {
        return maxTempFiles;
    }

    public void setMaxTempFiles(int maxTempFiles) {
        this.maxTempFiles = maxTempFiles;
    }
}
