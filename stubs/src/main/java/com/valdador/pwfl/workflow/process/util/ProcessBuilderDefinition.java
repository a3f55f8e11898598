// Stand-in for the workflow platform's definition of a new process (the platform can't be had).
package com.valdador.pwfl.workflow.process.util;

import java.util.Map;

public class ProcessBuilderDefinition {

	private String packageId;
	private String processDefId;
	private String creator;
	private String creatorPassword;
	private boolean autoStart;
	private Map<String, Object> variables;

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCreatorPassword(String creatorPassword) {
		this.creatorPassword = creatorPassword;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, Object> variables) {
		this.variables = variables;
	}
}
