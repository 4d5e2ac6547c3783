// Stand-in for the server's ACL helper: the signed-in user's permission mask on one entity.
package com.pb.spectrum.platform.server.common.security.acl;

import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;

public class AclSecurityHelper {
    private final AclConfigurationManager aclConfigurationManager;

    public AclSecurityHelper(AclConfigurationManager aclConfigurationManager) {
        this.aclConfigurationManager = aclConfigurationManager;
    }

    public int getPermissions(String type, String id) {
        return aclConfigurationManager.getPermissions(type, id);
    }
}
