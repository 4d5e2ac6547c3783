// Stand-in for the server's token signing secret: a random secret that can be replaced, ending every token signed before.
package com.g1.dcg.server.security.web.token;

import java.security.SecureRandom;

public class MutableSharedSecret {
    private final SecureRandom random = new SecureRandom();
    private byte[] secret = new byte[32];
    private int generation;

    public MutableSharedSecret() {
        random.nextBytes(secret);
    }

    public synchronized void refresh() {
        secret = new byte[32];
        random.nextBytes(secret);
        generation++;
    }

    public synchronized int getGeneration() {
        return generation;
    }
}
