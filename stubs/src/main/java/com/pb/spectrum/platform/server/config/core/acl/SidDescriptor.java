// Stand-in for the server's security identity: a user (principal) or role name, and whether it may be changed.
package com.pb.spectrum.platform.server.config.core.acl;

public class SidDescriptor {
    private final Id id;
    private final boolean readOnly;

    public SidDescriptor(String sidName, boolean principal, boolean readOnly) {
        this.id = new Id(sidName, principal);
        this.readOnly = readOnly;
    }

    public Id getId() {
        return id;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public static class Id {
        private final String sidName;
        private final boolean principal;

        public Id(String sidName, boolean principal) {
            this.sidName = sidName;
            this.principal = principal;
        }

        public String getSidName() {
            return sidName;
        }

        public boolean isPrincipal() {
            return principal;
        }
    }
}
