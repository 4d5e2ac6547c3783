// Stand-in for the server's service runtime, which runs a service's dataflow on the rows it is given. Nothing runs
// here: each row comes back as it was sent.
package com.pb.spectrum.platform.server.runtime.api.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceRuntimeProvider {
    public List<Map<String, Object>> execute(String serviceName, Map<String, String> options, List<Map<String, Object>> rows) {
        List<Map<String, Object>> results = new ArrayList<>();
        if (rows != null) {
            for (Map<String, Object> row : rows) {
                results.add(new LinkedHashMap<>(row));
            }
        }
        return results;
    }
}
