// Stand-in for the server's version store: committed copies of flow definitions with their history, kept in memory.
package com.pb.spectrum.platform.server.config.core.versioning;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.versioning.Version;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.SerializationUtils;

public class VersionConfigurationManager {
    private final Map<String, Version> versions = new LinkedHashMap<>();
    private final Map<String, VersionHistory> histories = new LinkedHashMap<>();

    public synchronized String commit(Version version, String name, String comment) throws VersionConfigurationException {
        String id = UUID.randomUUID().toString();
        VersionHistory history = new VersionHistory();
        history.setVersionId(id);
        history.setName(name);
        history.setComment(comment);
        history.setUser(SecurityHelper.getInstance().getLoggedInUsername());
        history.setTimestamp(new Date());
        Version copy = SerializationUtils.clone(version);
        copy.setId(id);
        versions.put(id, copy);
        histories.put(id, history);
        return id;
    }

    public synchronized List<VersionHistory> getVersionHistory(String name, EntityType type) throws VersionConfigurationException {
        List<VersionHistory> found = new ArrayList<>();
        versions.forEach((id, version) -> {
            if (type == version.getEntityType() && name.equals(version.getEntityId())) {
                found.add(histories.get(id));
            }
        });
        return found;
    }

    public synchronized Version getVersion(String id) throws VersionConfigurationException {
        Version version = versions.get(id);
        if (version == null) {
            throw new NoCurrentVersionConfigurationException("No version " + id);
        }
        return SerializationUtils.clone(version);
    }

    public synchronized void removeVersion(String id) throws VersionConfigurationException {
        getVersion(id);
        versions.remove(id);
        histories.remove(id);
    }
}
