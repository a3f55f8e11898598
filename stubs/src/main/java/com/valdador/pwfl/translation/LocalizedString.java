// Stand-in for the workflow platform's translated text (the platform can't be had): one language.
package com.valdador.pwfl.translation;

public class LocalizedString {

	private final String text;

	private LocalizedString(String text) {
		this.text = text;
	}

	public static LocalizedString of(String text) {
		return new LocalizedString(text);
	}

	@Override
	public String toString() {
		return text;
	}
}
