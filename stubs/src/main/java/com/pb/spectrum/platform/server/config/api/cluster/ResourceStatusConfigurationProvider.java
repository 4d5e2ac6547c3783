// Stand-in for the server's cluster status store: the statuses the resource managers publish, by type and key.
package com.pb.spectrum.platform.server.config.api.cluster;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceStatusConfigurationProvider {
    private final Map<String, ResourceStatus> statuses = new ConcurrentHashMap<>();

    public ResourceStatus getStatus(String type, String key) {
        return statuses.get(type + "/" + key);
    }

    public void setStatus(String type, String key, ResourceStatus status) {
        statuses.put(type + "/" + key, status);
    }

    public void removeStatus(String type, String key) {
        statuses.remove(type + "/" + key);
    }
}
