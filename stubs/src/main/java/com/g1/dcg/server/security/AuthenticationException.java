// Stand-in for the server's authentication failure: thrown when no user is signed in.
package com.g1.dcg.server.security;

public class AuthenticationException extends RuntimeException {
    public AuthenticationException(String message) {
        super(message);
    }
}
