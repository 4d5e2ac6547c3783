// Stand-in for the server's validation error kind.
package com.pb.spectrum.platform.server.common.validation;

public enum ValidationErrorType {
    ERROR
}
