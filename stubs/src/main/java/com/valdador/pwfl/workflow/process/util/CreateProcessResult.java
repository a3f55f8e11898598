// Stand-in for the workflow platform's result of a process creation (the platform can't be had).
package com.valdador.pwfl.workflow.process.util;

public class CreateProcessResult {

	private final String processId;
	private final String activityId;

	public CreateProcessResult(String processId, String activityId) {
		this.processId = processId;
		this.activityId = activityId;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
	}
}
