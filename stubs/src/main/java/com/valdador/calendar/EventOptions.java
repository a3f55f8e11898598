// Stand-in for the workflow platform's calendar event options (the platform can't be had).
package com.valdador.calendar;

import com.valdador.calendar.view.Color;

public class EventOptions {

	private boolean startEditable;
	private boolean durationEditable;
	private Color textColor;
	private Color borderColor;
	private Color color;

	public static Builder builder() {
		return new Builder();
	}

	public boolean isStartEditable() {
		return startEditable;
	}

	public boolean isDurationEditable() {
		return durationEditable;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public static class Builder {
		private final EventOptions options = new EventOptions();

		public Builder startEditable(boolean startEditable) {
			options.startEditable = startEditable;
			return this;
		}

		public Builder durationEditable(boolean durationEditable) {
			options.durationEditable = durationEditable;
			return this;
		}

		public EventOptions build() {
			return options;
		}
	}
}
