/*
 * Builds a map from each permission a type supports to whether a given identifier holds it. Its
 * three collaborators are injected through setters, and all three must be set before
 * getPermissions runs, because it dereferences each of them.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.pb.spectrum.platform.server.common.security.acl.AclSecurityHelper;
import com.pb.spectrum.platform.server.common.security.acl.SpectrumPermission;
import com.pb.spectrum.platform.server.common.security.config.type.TypeMetadataService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.acls.model.Permission;

public class PermissionsViewUtil {

	private Map<Integer, String> permissionStrings ;
	private AclSecurityHelper aclSecurityHelper;
	private TypeMetadataService typeService;
	
	public void setPermissionStrings(Map<Integer, String> permissionStrings) {
		this.permissionStrings = permissionStrings;
	}

	public void setTypeService(TypeMetadataService typeService) {
		this.typeService = typeService;
	}

	public void setAclSecurityHelper(AclSecurityHelper aclSecurityHelper) {
		this.aclSecurityHelper = aclSecurityHelper;
	}
	
	public  Map<String, Boolean> getPermissions(String aclType, String identifier) {
		
		Map<String, Integer> permissions = typeService.getTypePermissions(aclType);
		// The type's map is read at the key equal to aclType itself, which gives the mask of
		// permissions that type supports.
		Permission[] availablePermissions = SpectrumPermission.parseMask(permissions.get(aclType));
		Map<String, Boolean> permissionValues = new HashMap<>();
		if (availablePermissions != null) {
			for (Permission perm : availablePermissions) {
				// Each supported permission starts out false, keyed by its lowercased display
				// string, so the result lists every supported permission and not only the granted
				// ones.
				permissionValues.put(permissionStrings.get(perm.getMask()).toLowerCase(), false);
			}
			// Queried only when the type supports permissions; otherwise an empty map is returned.
			int permissionMask = aclSecurityHelper.getPermissions(aclType, identifier);
			Permission[] ownerHasPermissions = SpectrumPermission.parseMask(permissionMask);
			if (ownerHasPermissions != null) {
				for (Permission perm : ownerHasPermissions) {
					String permission = permissionStrings.get(perm.getMask());
					// The null check keeps granted permissions the type does not support out of
					// the result. For example, if read and write are supported and read and delete
					// are granted, the result is read=true, write=false.
					if (permissionValues.get(permission.toLowerCase()) != null) {
						permissionValues.put(permission.toLowerCase(), true);
					}
				}
			}
		}
		return permissionValues;
	}
}
