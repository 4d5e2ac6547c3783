/*
 * Holds one mode of a licensed feature as a plain bean: its name, descriptive text, and the
 * restrictions that apply in that mode.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import java.util.Collection;

/**
 * A licensed mode and its restrictions, shaped by ModeMixin.
 */
public class Mode {
	private String name;
	private String info;
	/**
	 * Null until set; the setter stores the given collection itself.
	 */
	private Collection<Restriction> restrictions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Collection<Restriction> getRestrictions() {
		return restrictions;
	}

	public void setRestrictions(Collection<Restriction> restrictions) {
		this.restrictions = restrictions;
	}
}
