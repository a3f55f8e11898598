// Stand-in for the workflow platform's activity finder (the platform can't be had).
package com.valdador.pwfl.workflow.activity;

import java.util.List;

public interface ActivityFinder {

	List<Activity> findOpenedActivities(String processId);
}
