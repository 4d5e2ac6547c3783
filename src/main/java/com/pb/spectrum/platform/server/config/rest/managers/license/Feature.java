/*
 * Holds one feature of a licensed module as a plain bean: its name, whether it is enabled,
 * descriptive text, and the modes it offers, each of which carries its own restrictions.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import java.util.Collection;

/**
 * A licensed feature and its modes, shaped by FeatureMixin.
 */
public class Feature {
	private String name;
	private boolean enabled;
	private String info;
	/**
	 * Null until set; the getter hands back the stored collection itself.
	 */
	private Collection<Mode> modes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Collection<Mode> getModes() {
		return modes;
	}

	public void setModes(Collection<Mode> modes) {
		this.modes = modes;
	}
}
