// Stand-in for the workflow platform's sign-in: the signed-in user is the one the setting names.
package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.web.util.SessionUtils;

public class UserContext {

	public static UserContext current() {
		return new UserContext();
	}

	public User getUser() {
		return new User(SessionUtils.getLoggedUserName(), null);
	}
}
