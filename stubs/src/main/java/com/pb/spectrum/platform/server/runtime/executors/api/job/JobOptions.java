// Stand-in for the server's job options: the options a job is submitted with, passed on as given.
package com.pb.spectrum.platform.server.runtime.executors.api.job;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

public class JobOptions {
    private final Map<String, Object> options = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getOptions() {
        return options;
    }

    @JsonAnySetter
    public void setOption(String name, Object value) {
        options.put(name, value);
    }
}
