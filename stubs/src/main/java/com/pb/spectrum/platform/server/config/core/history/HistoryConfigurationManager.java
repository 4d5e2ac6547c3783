// Stand-in for the server's history configuration: the most run records a history export or listing holds.
package com.pb.spectrum.platform.server.config.core.history;

public class HistoryConfigurationManager {
    private final int defaultMaxExportedRows;

    public HistoryConfigurationManager(int defaultMaxExportedRows) {
        this.defaultMaxExportedRows = defaultMaxExportedRows;
    }

    public int getDefaultMaxExportedRows() {
        return defaultMaxExportedRows;
    }
}
