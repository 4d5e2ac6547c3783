package com.pb.spectrum.platform.server.config.rest.managers.account.webui;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

/** This is the mapping class used to send and receive a user or role that holds entity overrides */
public class WebEntityOverride {

	public enum WebOverrideType {
		User, Role
	}

	private String name;
	private WebOverrideType type;

	public WebEntityOverride() {

	}

	public WebEntityOverride(String name, WebOverrideType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WebOverrideType getType() {
		return type;
	}

	public void setType(WebOverrideType type) {
		this.type = type;
	}

	/** A user is a principal; a role is not */
	@JsonIgnore
	public boolean isPrincipal() {
		return type == WebOverrideType.User;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof WebEntityOverride))
			return false;
		WebEntityOverride other = (WebEntityOverride) o;
		return Objects.equals(name, other.name) && type == other.type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, type);
	}
}
