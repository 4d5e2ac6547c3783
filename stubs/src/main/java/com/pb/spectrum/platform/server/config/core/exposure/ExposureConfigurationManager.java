// Stand-in for the server's exposure store: the version of each flow that is exposed to run, kept in memory.
package com.pb.spectrum.platform.server.config.core.exposure;

import com.pb.spectrum.platform.server.config.api.exposure.ExposedEntityNotFoundException;
import com.pb.spectrum.platform.server.config.api.exposure.ExposureConfigurationException;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.versioning.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;

public class ExposureConfigurationManager {
    private final Map<EntityType, Map<String, Version>> exposed = new EnumMap<>(EntityType.class);

    public ExposureConfigurationManager() {
        for (EntityType type : EntityType.values()) {
            exposed.put(type, new LinkedHashMap<>());
        }
    }

    public synchronized void expose(Version version) {
        exposed.get(version.getEntityType()).put(version.getEntityId(), SerializationUtils.clone(version));
    }

    public synchronized void unexpose(String name, EntityType type) {
        exposed.get(type).remove(name);
    }

    public synchronized boolean isEntityExposed(String name, EntityType type) throws ExposureConfigurationException {
        return exposed.get(type).containsKey(name);
    }

    public synchronized Version getExposedEntity(String name, EntityType type) throws ExposureConfigurationException {
        Version version = exposed.get(type).get(name);
        if (version == null) {
            throw new ExposedEntityNotFoundException(type + " " + name + " is not exposed");
        }
        return SerializationUtils.clone(version);
    }

    public synchronized Collection<Version> listExposedEntities(EntityType type) {
        Collection<Version> versions = new ArrayList<>();
        exposed.get(type).values().forEach(version -> versions.add(SerializationUtils.clone(version)));
        return versions;
    }
}
