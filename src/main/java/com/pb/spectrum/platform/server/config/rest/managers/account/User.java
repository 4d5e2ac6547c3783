package com.pb.spectrum.platform.server.config.rest.managers.account;

/** The signed-in user, with the header and token a client sends to stay signed in */
public class User {

	private String username;
	private String headerName;
	private String token;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeaderName() {
		return headerName;
	}

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
