// Stand-in for the server's validation results: the errors found in a flow; success when there are none.
package com.pb.spectrum.platform.server.common.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ValidationResults {
    private final List<ValidationError> validationErrors = new ArrayList<>();

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    public void addError(String flow, String label, String error) {
        validationErrors.add(new ValidationError(ValidationErrorType.ERROR, label, flow, error));
    }

    public boolean isSuccess() {
        return validationErrors.isEmpty();
    }

    @Override
    public String toString() {
        return validationErrors.stream().map(ValidationError::toString).collect(Collectors.joining("; "));
    }
}
