/*
 * Plain data holder that carries an entity's id, name and a string-to-string map of override
 * permissions. Two holders count as equal, and hash alike, by entity name and id alone, so the
 * permissions map never affects set or map lookups.
 */
package com.pb.spectrum.platform.server.config.rest.managers.account.webui;

import java.util.Map;
import java.util.Objects;

/** This is the mapping class used to send and receive EntityOverridePermision simply */
public class WebEntityOverridePermision {

	private String entityId;
	private String entityName;
	private Map<String, String> overridePermissions;

	public WebEntityOverridePermision() {

	}

	public WebEntityOverridePermision(String entityId, String entityName,
			Map<String, String> overridePermissions) {
		this.entityId = entityId;
		this.entityName = entityName;
		this.overridePermissions = overridePermissions;
	}

	/**
	 * Only entityName and entityId are compared, null-safely through Objects.equals. Two holders
	 * that differ only in overridePermissions are therefore equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof WebEntityOverridePermision))
			return false;
		WebEntityOverridePermision Other = (WebEntityOverridePermision) o;
		return Objects.equals(getEntityName(), Other.getEntityName())
				&& Objects.equals(getEntityId(), Other.getEntityId());
	}

	/**
	 * Agrees with equals by hashing the same two fields, with 0 for null. Example: a null name and
	 * the id "a" give 28 * 0 + 97 = 97.
	 */
	@Override
	public int hashCode() {
		int result = (entityName != null ? entityName.hashCode() : 0);
		result = 28 * result
				+ (getEntityId() != null ? getEntityId().hashCode() : 0);
		return result;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Map<String, String> getOverridePermissions() {
		return overridePermissions;
	}

	public void setOverridePermissions(Map<String, String> overridePermissions) {
		this.overridePermissions = overridePermissions;
	}

}
