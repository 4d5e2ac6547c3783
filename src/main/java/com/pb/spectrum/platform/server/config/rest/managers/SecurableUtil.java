package com.pb.spectrum.platform.server.config.rest.managers;

import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.common.security.acl.AclSecurityHelper;
import com.pb.spectrum.platform.server.common.security.acl.SpectrumPermission;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.security.acls.model.Permission;

public class SecurableUtil {
    private AclSecurityHelper aclSecurityHelper;
    private Map<Integer, String> permissionStrings;

    public void setPermissionStrings(Map<Integer, String> permissionStrings) {
        this.permissionStrings = permissionStrings;
    }

    public void setAclSecurityHelper(AclSecurityHelper aclSecurityHelper) {
        this.aclSecurityHelper = aclSecurityHelper;
    }
    
    /**
     * Populates the {@link Securable#permissions} set for a single entity.
     * 
     * @param securable A {@link Securable} entity to fill in with permissions.
     */
    public void setPermissions(Securable securable) {
        if (securable != null) {
            // Only populate permissions if the Securable instance has enough information to identify it
            if (securable.getType() != null && securable.getIdentifier() != null) {
                int permissionMask = aclSecurityHelper.getPermissions(securable.getType(), securable.getIdentifier().toString());
                Permission[] permissions = SpectrumPermission.parseMask(permissionMask);
                Set<String> permissionValues = new HashSet<String>();
                for (Permission perm : permissions) {
                    // Each permission in the mask is turned into its display string through
                    // permissionStrings, keyed by that permission's mask. A mask with no entry
                    // adds null to the set.
                    permissionValues.add(permissionStrings.get(perm.getMask()));
                }
                securable.setPermissions(permissionValues);
            }
        }
    }

    /**
     * Populates the {@link Securable#permissions} set for each entity in a collection.
     * 
     * @param securables A collection of {@link Securable} entities to populate permissions for.
     */
    public void setPermissions(Collection<?> securables) {
        if (securables != null) {
            for (Object securable : securables) {
                // Elements that are not Securable are skipped silently. A null collection does
                // nothing.
                if (securable instanceof Securable) {
                    setPermissions((Securable) securable);
                }
            }
        }
    }

}
