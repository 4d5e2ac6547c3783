package com.pb.spectrum.platform.server.config.rest.managers.service;

import java.util.List;
import java.util.Map;

/**
 * A request to run a service: the option values for this run and the input rows.
 */
public class ProductServiceExecutionData {
    private Map<String, String> options;
    private List<Map<String, Object>> rows;

    public Map<String, String> getOptions() {
        return options;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }
}
