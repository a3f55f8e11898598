// Stand-in for the workflow platform's acceptation of an activity (the platform can't be had).
package com.valdador.pwfl.workflow.activity.util;

import java.util.Map;

public class AcceptationDefinition {

	private final String processId;
	private final String activityId;
	private final String userName;
	private final String actionName;
	private Map<String, Object> contextMap;
	private boolean ignoreOwnerShip;

	public AcceptationDefinition(String processId, String activityId, String userName, String actionName) {
		this.processId = processId;
		this.activityId = activityId;
		this.userName = userName;
		this.actionName = actionName;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getActionName() {
		return actionName;
	}

	public Map<String, Object> getContextMap() {
		return contextMap;
	}

	public void setContextMap(Map<String, Object> contextMap) {
		this.contextMap = contextMap;
	}

	public void setIgnoreOwnerShip(boolean ignoreOwnerShip) {
		this.ignoreOwnerShip = ignoreOwnerShip;
	}
}
