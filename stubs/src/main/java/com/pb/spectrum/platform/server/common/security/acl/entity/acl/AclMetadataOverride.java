// Stand-in for the server's override row: one overridden entity type of a user or role.
package com.pb.spectrum.platform.server.common.security.acl.entity.acl;

public class AclMetadataOverride {
    private final Id id;

    public AclMetadataOverride(String sidName, boolean principal, String type) {
        this.id = new Id(sidName, principal, type);
    }

    public Id getId() {
        return id;
    }

    public static class Id {
        private final String sidName;
        private final boolean principal;
        private final String type;

        public Id(String sidName, boolean principal, String type) {
            this.sidName = sidName;
            this.principal = principal;
            this.type = type;
        }

        public String getSidName() {
            return sidName;
        }

        public boolean isPrincipal() {
            return principal;
        }

        public String getType() {
            return type;
        }
    }
}
