package com.pb.spectrum.platform.server.config.rest.managers.account.webui;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.common.security.acl.SpectrumPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the mapping class used to send and receive a role simply: its name, its users and, per
 * entity type, a map from permission name to "true", "false" or "" (not offered by the type).
 */
public class WebAclEntityTypePermissions extends Securable {

	public static final String TYPE = "Platform.Security Role";

	private static final Map<String, Integer> MASKS = new LinkedHashMap<>();
	static {
		MASKS.put("READ", SpectrumPermission.READ.getMask());
		MASKS.put("WRITE", SpectrumPermission.WRITE.getMask());
		MASKS.put("CREATE", SpectrumPermission.CREATE.getMask());
		MASKS.put("DELETE", SpectrumPermission.DELETE.getMask());
		MASKS.put("EXECUTE", SpectrumPermission.EXECUTE.getMask());
		MASKS.put("ADMINISTRATION", SpectrumPermission.ADMINISTRATION.getMask());
	}

	private String name;
	private boolean readOnly;
	private List<String> users = new ArrayList<>();
	private List<Permission> typePermissions = new ArrayList<>();

	public WebAclEntityTypePermissions() {

	}

	/**
	 * @param allTypes every entity type with the permissions it offers
	 * @param sidDefaults the role's permissions per type
	 */
	public WebAclEntityTypePermissions(String name, Map<String, Integer> allTypes, Map<String, Integer> sidDefaults,
			boolean readOnly, List<String> users) {
		this.name = name;
		this.readOnly = readOnly;
		this.users = users;
		for (Map.Entry<String, Integer> type : allTypes.entrySet()) {
			typePermissions.add(new Permission(type.getKey(),
					getPermissions(type.getValue(), sidDefaults.getOrDefault(type.getKey(), 0))));
		}
	}

	/** "true" for each permission in the mask, "" for the others */
	public static Map<String, String> getPermissions(int mask) {
		Map<String, String> permissions = new LinkedHashMap<>();
		MASKS.forEach((permission, bit) -> permissions.put(permission, (mask & bit) != 0 ? "true" : ""));
		return permissions;
	}

	/** "" for each permission the type does not offer, else "true" or "false" as the current mask holds it */
	public static Map<String, String> getPermissions(int allowed, int current) {
		Map<String, String> permissions = new LinkedHashMap<>();
		MASKS.forEach((permission, bit) -> permissions.put(permission,
				(allowed & bit) == 0 ? "" : Boolean.toString((current & bit) != 0)));
		return permissions;
	}

	/** The role's mask per type: the permissions marked "true" */
	public static Map<String, Integer> getPermissions(WebAclEntityTypePermissions role) {
		Map<String, Integer> masks = new LinkedHashMap<>();
		for (Permission permission : role.getTypePermissions()) {
			int mask = 0;
			for (Map.Entry<String, String> entry : permission.getPermissions().entrySet()) {
				if ("true".equalsIgnoreCase(entry.getValue()) && MASKS.containsKey(entry.getKey())) {
					mask |= MASKS.get(entry.getKey());
				}
			}
			masks.put(permission.getType(), mask);
		}
		return masks;
	}

	@JsonIgnore
	@Override
	public Serializable getIdentifier() {
		return name;
	}

	@JsonIgnore
	@Override
	public String getType() {
		return TYPE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public List<String> getUsers() {
		return users;
	}

	public void setUsers(List<String> users) {
		this.users = users;
	}

	public List<Permission> getTypePermissions() {
		return typePermissions;
	}

	public void setTypePermissions(List<Permission> typePermissions) {
		this.typePermissions = typePermissions;
	}

	/** The permissions of one entity type */
	public static class Permission {

		private String type;
		private Map<String, String> permissions = new LinkedHashMap<>();

		public Permission() {

		}

		public Permission(String type, Map<String, String> permissions) {
			this.type = type;
			this.permissions = permissions;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public Map<String, String> getPermissions() {
			return permissions;
		}

		public void setPermissions(Map<String, String> permissions) {
			this.permissions = permissions;
		}
	}
}
