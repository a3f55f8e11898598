// Stand-in for the workflow platform's activity (the platform can't be had).
package com.valdador.pwfl.workflow.activity;

public class Activity {

	private final String activityId;

	public Activity(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityId() {
		return activityId;
	}
}
