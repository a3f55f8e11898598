// Stand-in for the workflow platform's native SQL query: the query, its parameters and its scalars.
package com.valdador.pwfl.search.sql;

import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.type.Type;

public class SQLBuilder {

	private final String query;
	private final Map<String, Object> parameters = new LinkedHashMap<>();
	private final Map<String, Type> scalars = new LinkedHashMap<>();

	public SQLBuilder(String query) {
		this.query = query;
	}

	public SQLBuilder setParameter(String name, Object value) {
		parameters.put(name, value);
		return this;
	}

	public SQLBuilder addScalar(String name, Type type) {
		scalars.put(name, type);
		return this;
	}

	String getQuery() {
		return query;
	}

	Map<String, Object> getParameters() {
		return parameters;
	}

	Map<String, Type> getScalars() {
		return scalars;
	}
}
