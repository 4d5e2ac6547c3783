// Stand-in for the server's validation error: carries the results of a failed validation.
package com.pb.spectrum.platform.server.common.validation;

import com.pb.spectrum.platform.server.common.api.SpectrumException;

public class ValidationException extends SpectrumException {
    private final ValidationResults results;

    public ValidationException(ValidationResults results) {
        super(results.toString());
        this.results = results;
    }

    public ValidationResults getResults() {
        return results;
    }
}
