// Stand-in for the server's persistence error: a stored entity that cannot be read or written.
package com.pb.spectrum.api.persistence;

public class PersistenceException extends Exception {
    public PersistenceException(String message) {
        super(message);
    }
}
