// Stand-in for the server's type registry error: an unknown type.
package com.g1.dcg.managers.common;

public class TypeManagerServiceException extends Exception {
    public TypeManagerServiceException(String message) {
        super(message);
    }
}
