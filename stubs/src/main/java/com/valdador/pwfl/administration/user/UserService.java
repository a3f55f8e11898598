// Stand-in for the workflow platform's user service: reads the users table of the stand-in database.
package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;

import java.util.List;
import java.util.Map;

public class UserService {

	private final SQLFinder sqlFinder;

	public UserService(SQLFinder sqlFinder) {
		this.sqlFinder = sqlFinder;
	}

	public User getUser(String userName, boolean withGroups) {
		List<Map<String, Object>> rows = sqlFinder.find(new SQLBuilder(
				"select fullname from users where username = :userName").setParameter("userName", userName));
		return rows.isEmpty() ? null : new User(userName, (String) rows.get(0).get("fullname"));
	}
}
