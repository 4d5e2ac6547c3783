// Stand-in for the server's flows API validation error: the flows area's view of one validation error.
package com.pb.spectrum.platform.server.common.api.flows;

import java.util.Map;

public class ValidationError {
    private final ValidationErrorType type;
    private final String label;
    private final String flow;
    private final String error;
    private final String key;
    private final Map<String, Object> placeholderMap;

    public ValidationError(ValidationErrorType type, String label, String flow, String error, String key,
            Map<String, Object> placeholderMap) {
        this.type = type;
        this.label = label;
        this.flow = flow;
        this.error = error;
        this.key = key;
        this.placeholderMap = placeholderMap;
    }

    public ValidationErrorType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getFlow() {
        return flow;
    }

    public String getError() {
        return error;
    }

    public String getKey() {
        return key;
    }

    public Map<String, Object> getPlaceholderMap() {
        return placeholderMap;
    }
}
