// Stand-in for the server's resource connection store: the connection types read from a data file, and the
// connections of those types in memory.
package com.pb.spectrum.platform.server.config.core.connection;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDefinition;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDescriptor;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionSecurableType;
import com.pb.spectrum.platform.server.config.core.connection.impl.DuplicateNameException;
import com.pb.spectrum.platform.server.config.core.connection.impl.ReadOnlyResourceConnectionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class ResourceConnectionConfigurationManager {
    private final Map<String, ResourceConnectionDescriptor> descriptors = new LinkedHashMap<>();
    private final Map<String, ResourceConnectionDefinition> definitions = new LinkedHashMap<>();

    public ResourceConnectionConfigurationManager(ObjectMapper mapper, File types) throws IOException {
        for (ResourceConnectionDescriptor descriptor : mapper.readValue(types, ResourceConnectionDescriptor[].class)) {
            descriptors.put(descriptor.getType().getName(), descriptor);
        }
    }

    public Collection<ResourceConnectionSecurableType> getResourceConnectionSecurableTypes() {
        return descriptors.values().stream().map(d -> new ResourceConnectionSecurableType(
                "Resource Connection." + d.getType().getName(), d.getType().getLabel())).collect(Collectors.toList());
    }

    public ResourceConnectionDescriptor getResourceConnectionDescriptor(ResourceConnectionType type) {
        ResourceConnectionDescriptor descriptor = type == null ? null : descriptors.get(type.getName());
        if (descriptor == null) {
            throw new IllegalArgumentException("Unknown resource connection type: " + (type == null ? null : type.getName()));
        }
        return descriptor;
    }

    public synchronized List<ResourceConnectionDefinition> listResourceConnectionDefinitions() {
        return new ArrayList<>(definitions.values());
    }

    public synchronized List<ResourceConnectionDefinition> listResourceConnectionDefinitionsTypeName(String typeName) {
        return definitions.values().stream().filter(d -> d.getConnectionType().getName().equals(typeName))
                .collect(Collectors.toList());
    }

    public synchronized ResourceConnectionDefinition getResourceConnectionDefinitionByName(String typeName, String name) {
        return listResourceConnectionDefinitionsTypeName(typeName).stream().filter(d -> d.getName().equals(name))
                .findFirst().orElse(null);
    }

    public synchronized void createConnectionDefinition(ResourceConnectionDefinition definition) throws DuplicateNameException {
        getResourceConnectionDescriptor(definition.getConnectionType());
        if (getResourceConnectionDefinitionByName(definition.getConnectionType().getName(), definition.getName()) != null) {
            throw new DuplicateNameException("A connection named '" + definition.getName() + "' already exists");
        }
        if (definition.getId() == null || definition.getId().isEmpty()) {
            definition.setId(UUID.randomUUID().toString());
        }
        definitions.put(definition.getId(), definition);
    }

    /**
     * Replaces the stored connection with the same id.
     */
    public synchronized void updateConnectionDefinition(ResourceConnectionDefinition definition) throws DuplicateNameException {
        getResourceConnectionDescriptor(definition.getConnectionType());
        if (definition.getId() == null || !definitions.containsKey(definition.getId())) {
            throw new IllegalArgumentException("Unknown resource connection: " + definition.getId());
        }
        ResourceConnectionDefinition named = getResourceConnectionDefinitionByName(definition.getConnectionType().getName(), definition.getName());
        if (named != null && !named.getId().equals(definition.getId())) {
            throw new DuplicateNameException("A connection named '" + definition.getName() + "' already exists");
        }
        definitions.put(definition.getId(), definition);
    }

    public synchronized void deleteConnectionDefinitionTypeName(String name, String typeName) throws ReadOnlyResourceConnectionException {
        ResourceConnectionDefinition definition = getResourceConnectionDefinitionByName(typeName, name);
        if (definition == null) {
            throw new IllegalArgumentException("Unknown resource connection: " + name);
        }
        if (definition.isReadOnly()) {
            throw new ReadOnlyResourceConnectionException("The connection '" + name + "' is read-only");
        }
        definitions.remove(definition.getId());
    }
}
