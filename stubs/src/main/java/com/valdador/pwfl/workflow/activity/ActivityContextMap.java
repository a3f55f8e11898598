// Stand-in for the workflow platform's context of an application run: the process variables by id.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Map;

public class ActivityContextMap {

	private final Map<String, Object> values;

	public ActivityContextMap(Map<String, Object> values) {
		this.values = values;
	}

	public Variable getVariable(String id) {
		return new Variable(id, values);
	}
}
