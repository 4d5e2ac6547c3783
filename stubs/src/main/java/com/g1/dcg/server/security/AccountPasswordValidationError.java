// Stand-in for the server's password check result: which rule a password broke.
package com.g1.dcg.server.security;

public class AccountPasswordValidationError {
    private final String value;
    private final String code;
    private final String message;

    public AccountPasswordValidationError(String value, String code, String message) {
        this.value = value;
        this.code = code;
        this.message = message;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
