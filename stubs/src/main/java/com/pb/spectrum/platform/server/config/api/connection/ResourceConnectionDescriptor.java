// Stand-in for the server's registration of a resource connection type: the type and the properties its
// connections have.
package com.pb.spectrum.platform.server.config.api.connection;

import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;

import java.util.ArrayList;
import java.util.List;

public class ResourceConnectionDescriptor {
    private ResourceConnectionType type;
    private List<Property> properties = new ArrayList<>();

    public ResourceConnectionType getType() {
        return type;
    }

    public void setType(ResourceConnectionType type) {
        this.type = type;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public static class Property {
        private String name;
        private String label;
        private boolean required;
        private boolean secret;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public boolean isSecret() {
            return secret;
        }

        public void setSecret(boolean secret) {
            this.secret = secret;
        }
    }
}
