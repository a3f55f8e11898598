// Stand-in for the workflow platform's calendar (the platform can't be had).
package com.valdador.calendar;

import com.valdador.pwfl.translation.LocalizedString;

public class Calendar {

	private LocalizedString name;
	private EventSource<?> eventSource;

	public static CalendarBuilder builder() {
		return new CalendarBuilder();
	}

	public LocalizedString getName() {
		return name;
	}

	public EventSource<?> getEventSource() {
		return eventSource;
	}

	public static class CalendarBuilder {
		private final Calendar calendar = new Calendar();

		public CalendarBuilder name(LocalizedString name) {
			calendar.name = name;
			return this;
		}

		public CalendarBuilder eventSource(EventSource<?> eventSource) {
			calendar.eventSource = eventSource;
			return this;
		}

		public Calendar build() {
			return calendar;
		}
	}
}
