// Stand-in for the server's API token record: whose token it is and when it was issued and expires.
package com.g1.dcg.server.security.web.token;

import java.util.Comparator;
import java.util.Date;

public class TokenMetadata implements Comparable<TokenMetadata> {
    private String token;
    private String username;
    private Date created;
    private Date expires;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    /**
     * Oldest first.
     */
    @Override
    public int compareTo(TokenMetadata other) {
        return Comparator.comparing(TokenMetadata::getCreated).thenComparing(TokenMetadata::getToken).compare(this, other);
    }
}
