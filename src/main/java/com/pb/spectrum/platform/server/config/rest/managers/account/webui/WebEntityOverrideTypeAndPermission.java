/*
 * Pairs one WebEntityOverride with the collection of per-entity override permissions that belong
 * to it, as a plain holder with getters and setters.
 */
package com.pb.spectrum.platform.server.config.rest.managers.account.webui;

import java.util.Collection;

/** This is the mapping class used to send and receive an entity override type with its permissions simply */
public class WebEntityOverrideTypeAndPermission {

	/**
	 * The field is named exactly like its type; inside this class the name refers to the field.
	 */
	private WebEntityOverride WebEntityOverride;
	private Collection<WebEntityOverridePermision> overrides;

	public WebEntityOverrideTypeAndPermission() {
		
	}

	public WebEntityOverrideTypeAndPermission(WebEntityOverride WebEntityOverride,
			Collection<WebEntityOverridePermision> overrides) {
		this.WebEntityOverride = WebEntityOverride;
		this.overrides = overrides;
	}

	public WebEntityOverride getWebEntityOverride() {
		return WebEntityOverride;
	}

	public void setWebEntityOverride(WebEntityOverride WebEntityOverride) {
		this.WebEntityOverride = WebEntityOverride;
	}

	public Collection<WebEntityOverridePermision> getOverrides() {
		return overrides;
	}

	public void setOverrides(Collection<WebEntityOverridePermision> overrides) {
		this.overrides = overrides;
	}
}
