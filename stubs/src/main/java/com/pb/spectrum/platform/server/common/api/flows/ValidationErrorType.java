// Stand-in for the server's flows API validation error kind, named as the validation error kinds are.
package com.pb.spectrum.platform.server.common.api.flows;

public enum ValidationErrorType {
    ERROR
}
