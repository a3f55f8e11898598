// Stand-in for the workflow platform's user (the platform can't be had).
package com.valdador.pwfl.administration.user;

public class User {

	private final String userName;
	private final String fullName;

	public User(String userName, String fullName) {
		this.userName = userName;
		this.fullName = fullName;
	}

	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}
}
