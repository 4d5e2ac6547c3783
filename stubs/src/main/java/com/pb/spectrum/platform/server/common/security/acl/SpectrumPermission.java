// Stand-in for the server's ACL permissions: Spring ACL permission masks and their conversions.
package com.pb.spectrum.platform.server.common.security.acl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.model.Permission;

public class SpectrumPermission extends BasePermission {
    public static final Permission EXECUTE = new SpectrumPermission(1 << 5, 'E');

    private static final Permission[] ALL = { READ, WRITE, CREATE, DELETE, ADMINISTRATION, EXECUTE };

    protected SpectrumPermission(int mask, char code) {
        super(mask, code);
    }

    /**
     * The known permissions whose bits are set in the mask; null for no mask.
     */
    public static Permission[] parseMask(Integer mask) {
        if (mask == null) {
            return null;
        }
        List<Permission> permissions = new ArrayList<>();
        for (Permission permission : ALL) {
            if ((mask & permission.getMask()) != 0) {
                permissions.add(permission);
            }
        }
        return permissions.toArray(new Permission[0]);
    }

    /**
     * The OR of the given permissions' masks; nulls are skipped.
     */
    public static int createMask(Collection<Permission> permissions) {
        int mask = 0;
        for (Permission permission : permissions) {
            if (permission != null) {
                mask |= permission.getMask();
            }
        }
        return mask;
    }
}
