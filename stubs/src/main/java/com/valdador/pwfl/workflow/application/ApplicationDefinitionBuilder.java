// Stand-in for the workflow platform's definition of a workflow application (the platform can't be had).
package com.valdador.pwfl.workflow.application;

public class ApplicationDefinitionBuilder {

	private String id;
	private String category;
	private String name;
	private String description;

	public ApplicationDefinitionBuilder id(String id) {
		this.id = id;
		return this;
	}

	public ApplicationDefinitionBuilder category(String category) {
		this.category = category;
		return this;
	}

	public ApplicationDefinitionBuilder name(String name) {
		this.name = name;
		return this;
	}

	public ApplicationDefinitionBuilder description(String description) {
		this.description = description;
		return this;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return id + " (" + category + ", " + name + ": " + description + ")";
	}
}
