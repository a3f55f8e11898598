// Stand-in for the workflow platform's finder factory: hands out the finders that the Spring context holds.
package com.valdador.pwfl.util;

import com.valdador.pwfl.workflow.activity.ActivityFinder;

public class FinderFactory {

	public static ActivityFinder getActivityFinder() {
		return ServiceFactory.context.getBean(ActivityFinder.class);
	}
}
