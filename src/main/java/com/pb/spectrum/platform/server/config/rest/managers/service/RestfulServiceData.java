package com.pb.spectrum.platform.server.config.rest.managers.service;

import java.util.List;
import java.util.Map;

/**
 * The answer of a service run: the output rows and the option values the run used.
 */
public class RestfulServiceData {
    private final List<Map<String, Object>> rows;
    private final Map<String, String> options;

    public RestfulServiceData(List<Map<String, Object>> rows, Map<String, String> options) {
        this.rows = rows;
        this.options = options;
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public Map<String, String> getOptions() {
        return options;
    }
}
