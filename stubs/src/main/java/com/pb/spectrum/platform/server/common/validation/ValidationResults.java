// Stand-in for the server's validation results: the errors found in a flow; success when there are none.
package com.pb.spectrum.platform.server.common.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidationResults {
    private final List<String> validationErrors = new ArrayList<>();

    public List<String> getValidationErrors() {
        return validationErrors;
    }

    public boolean isSuccess() {
        return validationErrors.isEmpty();
    }

    @Override
    public String toString() {
        return String.join("; ", validationErrors);
    }
}
