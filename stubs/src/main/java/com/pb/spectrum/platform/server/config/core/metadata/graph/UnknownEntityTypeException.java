// Stand-in for the server's error for an entity type name that is not in the entity-type tree.
package com.pb.spectrum.platform.server.config.core.metadata.graph;

import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;

public class UnknownEntityTypeException extends EntityException {
    public UnknownEntityTypeException(String message) {
        super(message);
    }
}
