// Stand-in for the workflow platform's process variable: reads and writes its entry of the context.
package com.valdador.pwfl.workflow.variable;

import java.util.Map;

public class Variable {

	private final String id;
	private final Map<String, Object> values;

	public Variable(String id, Map<String, Object> values) {
		this.id = id;
		this.values = values;
	}

	public Object getValue() {
		return values.get(id);
	}

	public void setValue(Object value) {
		values.put(id, value);
	}
}
