package com.pb.spectrum.platform.server.config.rest.managers.connection;

import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDescriptor;

import java.util.List;

/**
 * REST form of a resource connection type's registration: the type and the properties that its
 * connections have.
 */
public class ResourceConnectionTypeDescription {
    private final ResourceConnectionType type;
    private final List<ResourceConnectionDescriptor.Property> properties;

    public ResourceConnectionTypeDescription(ResourceConnectionDescriptor descriptor) {
        this.type = descriptor.getType();
        this.properties = descriptor.getProperties();
    }

    public ResourceConnectionType getType() {
        return type;
    }

    public List<ResourceConnectionDescriptor.Property> getProperties() {
        return properties;
    }
}
