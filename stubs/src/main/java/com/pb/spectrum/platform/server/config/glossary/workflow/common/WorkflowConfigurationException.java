// Stand-in for the server's workflow error: an approval flow that cannot be found.
package com.pb.spectrum.platform.server.config.glossary.workflow.common;

public class WorkflowConfigurationException extends RuntimeException {
    public enum ErrorCode {
        NOT_FOUND
    }

    private final ErrorCode errorCode;

    public WorkflowConfigurationException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
