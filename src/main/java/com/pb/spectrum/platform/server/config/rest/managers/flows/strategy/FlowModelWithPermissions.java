/*
 * Mutable holder returned by createNewFlow and loadFlow that pairs a flow model with its lock
 * flag, the locking user's name and a nested map of permission flags. Each setter stores the
 * reference it is given.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.pb.spectrum.platform.server.common.api.flows.FlowModel;

import java.util.Map;

public class FlowModelWithPermissions {

	private FlowModel flowModel;
	/**
	 * Defaults to false, and lockedByUser stays null until its setter runs.
	 */
	private boolean isLocked;
	private String lockedByUser;
	/**
	 * Nested flags keyed by two strings.
	 */
	private Map<String, Map<String,Boolean>> permissions;
	
	/**
	 * The caller's map itself is kept, so later changes to it show through getPermissions.
	 */
	public void setPermissions(Map<String, Map<String,Boolean>> permissions){
		this.permissions = permissions;
	}

	public Map<String, Map<String,Boolean>> getPermissions() {
		return permissions;
	}
	
	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public String getLockedByUser() {
		return lockedByUser;
	}

	public void setLockedByUser(String lockedByUser) {
		this.lockedByUser = lockedByUser;
	}

	public void setFlowModel(FlowModel flowModel){
		this.flowModel = flowModel;
	}

	public FlowModel getFlowModel() {
		return flowModel;
	}
}
