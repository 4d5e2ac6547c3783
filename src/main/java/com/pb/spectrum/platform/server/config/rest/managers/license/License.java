/*
 * Carries a licence as plain bean properties: identifying text (name, creation date, version,
 * operating system, host), a CPU limit, descriptive text, and the licensed modules, which nest
 * features, then modes, then restrictions.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import java.util.Collection;

/**
 * The licence as the REST API shows it, shaped by LicenseMixin.
 */
public class License {
	private String name;
	/**
	 * Kept as text; no date parsing or format check happens here.
	 */
	private String creationDate;
	private String version;
	private String osType;
	private String hostName;
	/**
	 * A primitive, so a licence whose limit is never set reports 0 rather than null.
	 */
	private int cpuLimit;
	private String info;
	private Collection<Module> modules;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getCpuLimit() {
		return cpuLimit;
	}

	public void setCpuLimit(int cpuLimit) {
		this.cpuLimit = cpuLimit;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Collection<Module> getModules() {
		return modules;
	}

	public void setModules(Collection<Module> modules) {
		this.modules = modules;
	}
}
