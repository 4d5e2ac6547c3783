// Stand-in for the server's flows API validation results: the flows area's view of a validation.
package com.pb.spectrum.platform.server.common.api.flows;

import java.util.Set;

public class ValidationResults {
    private final Set<ValidationError> validationErrors;

    public ValidationResults(Set<ValidationError> validationErrors) {
        this.validationErrors = validationErrors;
    }

    public Set<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    public boolean isSuccess() {
        return validationErrors.isEmpty();
    }
}
