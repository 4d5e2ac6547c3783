// Stand-in for the server's API token registry: the tokens the server issued, read from a data file; revoked ones and those of an older secret are dropped.
package com.g1.dcg.server.security.web.token;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TokenService {
    private final MutableSharedSecret sharedSecret;
    private final Map<String, TokenMetadata> tokens = new LinkedHashMap<>();
    private final int generation;

    public TokenService(ObjectMapper mapper, File issuedTokens, MutableSharedSecret sharedSecret) throws IOException {
        this.sharedSecret = sharedSecret;
        this.generation = sharedSecret.getGeneration();
        for (TokenMetadata token : mapper.readValue(issuedTokens, TokenMetadata[].class)) {
            tokens.put(token.getToken(), token);
        }
    }

    public synchronized Collection<TokenMetadata> listTokens() {
        return new ArrayList<>(valid().values());
    }

    public synchronized List<TokenMetadata> listTokens(String username) {
        return valid().values().stream().filter(t -> username.equals(t.getUsername())).collect(Collectors.toList());
    }

    public synchronized void invalidateToken(String token) {
        tokens.remove(token);
    }

    private Map<String, TokenMetadata> valid() {
        if (sharedSecret.getGeneration() != generation) {
            tokens.clear();
        }
        return tokens;
    }
}
