// Stand-in for the workflow platform's calendar colour (the platform can't be had).
package com.valdador.calendar.view;

import com.fasterxml.jackson.annotation.JsonValue;

public class Color {

	private final String hex;

	private Color(String hex) {
		this.hex = hex;
	}

	public static Color hex(String hex) {
		return new Color(hex);
	}

	@JsonValue
	public String getHex() {
		return hex;
	}
}
