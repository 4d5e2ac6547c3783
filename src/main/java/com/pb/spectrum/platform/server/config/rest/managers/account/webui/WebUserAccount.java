/*
 * Carries one user account between the REST layer and the client as a Jackson bean that is also a
 * Securable. The account constructor copies the name, description, email address, enabled flag and
 * roles from a UserAccount, and adds the role names the client may offer. The password field stays
 * null there and is filled only through setPassword.
 */
package com.pb.spectrum.platform.server.config.rest.managers.account.webui;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.api.security.Securable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** This is the mapping class used to send and receive a user account simply; the password is only received */
public class WebUserAccount extends Securable {

	/**
	 * Every WebUserAccount reports this one ACL type from getType, whatever the account.
	 */
	public static final String TYPE = "Platform.Security Account";

	private String name;
	private String password;
	private String description;
	private String emailAddress;
	private boolean enabled;
	/**
	 * Starts empty so that an account read from JSON without roles gives an empty set, not null;
	 * the account constructor replaces it.
	 */
	private Set<String> roles = new HashSet<>();
	private Collection<String> availableRoles = new ArrayList<>();

	public WebUserAccount() {

	}

	/**
	 * @param account the account, copied without its password
	 * @param availableRoles every role name the account could be given
	 */
	public WebUserAccount(UserAccount account, Collection<String> availableRoles) {
		this.name = account.getName();
		this.description = account.getDescription();
		this.emailAddress = account.getEmailAddress();
		this.enabled = account.isEnabled();
		this.roles = account.getRoles();
		this.availableRoles = availableRoles;
	}

	@JsonIgnore
	@Override
	public Serializable getIdentifier() {
		// The account name serves as the ACL identifier; @JsonIgnore keeps both the identifier and
		// the type out of the JSON.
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

	/**
	 * WRITE_ONLY lets Jackson read a password from a request body but never write one into a
	 * response; Java callers can still get it here.
	 */
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

	public Collection<String> getAvailableRoles() {
		return availableRoles;
	}

	public void setAvailableRoles(Collection<String> availableRoles) {
		this.availableRoles = availableRoles;
	}
}
