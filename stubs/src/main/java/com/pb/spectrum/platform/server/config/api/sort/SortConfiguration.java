// Stand-in for the server's sort configuration: the limits and temporary storage of the sort stage.
package com.pb.spectrum.platform.server.config.api.sort;

public class SortConfiguration {
    private int maxRecordsInMemory;
    private int maxTempFiles;
    private boolean compressTempFiles;
    private String tempDirectory;

    public int getMaxRecordsInMemory() {
        return maxRecordsInMemory;
    }

    public void setMaxRecordsInMemory(int maxRecordsInMemory) {
        this.maxRecordsInMemory = maxRecordsInMemory;
    }

    public int getMaxTempFiles() {
        return maxTempFiles;
    }

    public void setMaxTempFiles(int maxTempFiles) {
        this.maxTempFiles = maxTempFiles;
    }

    public boolean isCompressTempFiles() {
        return compressTempFiles;
    }

    public void setCompressTempFiles(boolean compressTempFiles) {
        this.compressTempFiles = compressTempFiles;
    }

    public String getTempDirectory() {
        return tempDirectory;
    }

    public void setTempDirectory(String tempDirectory) {
        this.tempDirectory = tempDirectory;
    }
}
