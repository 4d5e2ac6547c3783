// Stand-in for the server's resource connection runtime: a connection passes its test when every property that its
// type requires has a value.
package com.pb.spectrum.platform.server.runtime.api.connection;

import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDefinition;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDescriptor;
import com.pb.spectrum.platform.server.config.core.connection.ResourceConnectionConfigurationManager;

public class ResourceConnectionRuntimeProvider {
    private final ResourceConnectionConfigurationManager resourceConnectionConfigurationManager;

    public ResourceConnectionRuntimeProvider(ResourceConnectionConfigurationManager resourceConnectionConfigurationManager) {
        this.resourceConnectionConfigurationManager = resourceConnectionConfigurationManager;
    }

    public void testConnection(ResourceConnectionDefinition definition) {
        ResourceConnectionDescriptor descriptor = resourceConnectionConfigurationManager
                .getResourceConnectionDescriptor(definition.getConnectionType());
        for (ResourceConnectionDescriptor.Property property : descriptor.getProperties()) {
            String value = definition.getProperties().get(property.getName());
            if (property.isRequired() && (value == null || value.isEmpty())) {
                throw new IllegalArgumentException("The property '" + property.getName() + "' is required");
            }
        }
    }

    public void testConnection(ResourceConnectionType type, String name) {
        ResourceConnectionDefinition definition = resourceConnectionConfigurationManager
                .getResourceConnectionDefinitionByName(type.getName(), name);
        if (definition == null) {
            throw new IllegalArgumentException("Unknown resource connection: " + name);
        }
        testConnection(definition);
    }
}
