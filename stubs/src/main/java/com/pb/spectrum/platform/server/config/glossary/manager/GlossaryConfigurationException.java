// Stand-in for the server's glossary error: a glossary change that cannot be made, with its reason.
package com.pb.spectrum.platform.server.config.glossary.manager;

public class GlossaryConfigurationException extends Exception {
    public enum ErrorCode {
        NOT_FOUND, ALREADY_EXISTS, LOCKED, IN_USE, IS_READONLY
    }

    private final ErrorCode errorCode;

    public GlossaryConfigurationException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
