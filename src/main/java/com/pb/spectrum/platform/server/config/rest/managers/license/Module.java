/*
 * Holds one licensed module as a plain bean: its name, descriptive text, and its features, sitting
 * between License and Feature in the licence tree.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import java.util.Collection;

/**
 * A licensed module and its features, shaped by ModuleMixin.
 */
public class Module {
	private String name;
	private String info;
	private Collection<Feature> features;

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

	public Collection<Feature> getFeatures() {
		return features;
	}

	public void setFeatures(Collection<Feature> features) {
		this.features = features;
	}
}
