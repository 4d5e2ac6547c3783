// Stand-in for the server's securable entity: an entity of an ACL type that carries the caller's permission names.
package com.pb.spectrum.api.security;

import java.io.Serializable;
import java.util.Set;

public abstract class Securable {
    private Set<String> permissions;

    public abstract Serializable getIdentifier();

    public abstract String getType();

    public Set<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }
}
