// Stand-in for the server's validation error: what is wrong, in which flow and at which stage or activity.
package com.pb.spectrum.platform.server.common.validation;

import java.util.Map;

public class ValidationError {
    private final ValidationErrorType type;
    private final String label;
    private final String flow;
    private final String error;

    public ValidationError(ValidationErrorType type, String label, String flow, String error) {
        this.type = type;
        this.label = label;
        this.flow = flow;
        this.error = error;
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

    /**
     * The message key of a localized error; these errors are not localized.
     */
    public String getKey() {
        return null;
    }

    public Map<String, Object> getPlaceholderMap() {
        return Map.of();
    }

    @Override
    public String toString() {
        return error;
    }
}
