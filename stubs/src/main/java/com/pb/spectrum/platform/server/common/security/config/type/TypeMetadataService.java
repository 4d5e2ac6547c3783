// Stand-in for the server's type metadata service: the permissions each registered ACL type offers.
package com.pb.spectrum.platform.server.common.security.config.type;

import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class TypeMetadataService {
    private final AclConfigurationManager aclConfigurationManager;

    public TypeMetadataService(AclConfigurationManager aclConfigurationManager) {
        this.aclConfigurationManager = aclConfigurationManager;
    }

    /**
     * The type's name mapped to the mask of the permissions it offers; empty for an unknown type.
     */
    public Map<String, Integer> getTypePermissions(String aclType) {
        Map<String, Integer> permissions = new HashMap<>();
        Integer mask = aclConfigurationManager.getTypes().get(aclType);
        if (mask != null) {
            permissions.put(aclType, mask);
        }
        return permissions;
    }
}
