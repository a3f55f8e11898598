// Stand-in for the workflow platform's session: no sign-in, one user named by -Dpwfl.user.
package com.valdador.pwfl.web.util;

public class SessionUtils {

	public static String getLoggedUserName() {
		return System.getProperty("pwfl.user", "admin");
	}

	public static String getLoggedUserPassword() {
		return null;
	}
}
