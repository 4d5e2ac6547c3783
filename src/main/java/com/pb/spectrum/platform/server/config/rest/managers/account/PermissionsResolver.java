/*
 * Answers whether a subject holds permissions given as a comma-separated list of names, where a
 * leading "!" negates a name. It turns the names into SpectrumPermission masks and asks
 * AclConfigurationManager for the answer. A null or "*" id checks only the type's default and
 * override permissions, and any other id is checked for that subject. getPermissions probes the
 * known names one at a time through hasPermission, so the manager must be injected before either
 * method runs.
 */
package com.pb.spectrum.platform.server.config.rest.managers.account;

import com.pb.spectrum.platform.server.common.security.acl.SpectrumPermission;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.acls.model.Permission;

public class PermissionsResolver {
    private static final Log log = LogFactory.getLog(PermissionsResolver.class);

    public static final String DELIMITER = ",";
    public static final String NOT_MARKER = "!";
    public static final String ANY = "*";

    private AclConfigurationManager aclConfigurationManager;
    /**
     * Name-to-permission table filled once in the constructor; lookups by token are exact and
     * case-sensitive, and tokens are neither trimmed nor upper-cased first.
     */
    private Map<String, Permission> permissionMap;

    public PermissionsResolver() {
        permissionMap = new HashMap<String, Permission>();
        permissionMap.put("CREATE", SpectrumPermission.CREATE);
        permissionMap.put("WRITE", SpectrumPermission.WRITE);
        permissionMap.put("DELETE", SpectrumPermission.DELETE);
        permissionMap.put("READ", SpectrumPermission.READ);
        permissionMap.put("EXECUTE", SpectrumPermission.EXECUTE);
        permissionMap.put("ADMINISTRATION", SpectrumPermission.ADMINISTRATION);
    }

    public void setAclConfigurationManager(AclConfigurationManager aclConfigurationManager) {
        this.aclConfigurationManager = aclConfigurationManager;
    }

    /**
     * Returns false for a null list. Otherwise it is true when the manager reports the combined
     * mask of the plain names as held, or when at least one negated name was given and the
     * combined negated mask is not held. For "READ,!WRITE" that means READ held, or WRITE not
     * held.
     */
    public boolean hasPermission(String id, String type, String permissions) {
        if (permissions != null) {
            StringTokenizer tokenizer = new StringTokenizer(permissions, DELIMITER);
            Collection<Permission> hasPerms = new ArrayList<Permission>();
            Collection<Permission> notPerms = new ArrayList<Permission>();
            while (tokenizer.hasMoreTokens()) {
                String p = tokenizer.nextToken();
                if (p.startsWith(NOT_MARKER)) {
                    // Strips the marker before the lookup, so "!WRITE" is looked up as "WRITE".
                    notPerms.add(permissionMap.get(p.substring(1, p.length())));
                } else {
                    hasPerms.add(permissionMap.get(p));
                }
            }

            int hasPermMask = SpectrumPermission.createMask(hasPerms);
            int notPermMask = SpectrumPermission.createMask(notPerms);
            // if user id is null or '*' then we just check the default and override permission for the given type
            if (id == null || id.equals(PermissionsResolver.ANY)) {
                // The notPermMask > 0 guard stops an empty negated list from turning a failed
                // grant check into success through the negation branch.
                return aclConfigurationManager.hasDefaultOrOverridePermission(type, hasPermMask) || (notPermMask > 0
                        && !aclConfigurationManager.hasDefaultOrOverridePermission(type, notPermMask));
            } else {
                return aclConfigurationManager.hasPermission(id, type, hasPermMask) || (notPermMask > 0
                        && !aclConfigurationManager.hasPermission(id, type, notPermMask));
            }
        }
        return false;
    }

    /**
     * Each name is sent on its own, so the set holds exactly the names whose single-permission
     * check passes; an empty set means none passed.
     */
    public Set<String> getPermissions(String id, String type) {
        Set<String> permissions = new HashSet<String>();
        for (String p : permissionMap.keySet()) {
            // check if user has permission
            if (hasPermission(id, type, p)) {
                permissions.add(p);
            }
        }
        return permissions;
    }
}
