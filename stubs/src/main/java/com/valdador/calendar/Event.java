// Stand-in for the workflow platform's calendar event (the platform can't be had).
package com.valdador.calendar;

import org.joda.time.DateTime;

public class Event<T> {

	private final Builder builder;

	private Event(Builder builder) {
		this.builder = builder;
	}

	public static Builder builder() {
		return new Builder();
	}

	public String getId() {
		return builder.id;
	}

	public String getTitle() {
		return builder.title;
	}

	public DateTime getStart() {
		return builder.start;
	}

	public DateTime getEnd() {
		return builder.end;
	}

	public EventOptions getOptions() {
		return builder.options;
	}

	@SuppressWarnings("unchecked")
	public T getEventData() {
		return (T) builder.eventData;
	}

	public static class Builder {
		private String id;
		private String title;
		private DateTime start;
		private DateTime end;
		private EventOptions options;
		private Object eventData;

		public Builder id(String id) {
			this.id = id;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder start(DateTime start) {
			this.start = start;
			return this;
		}

		public Builder end(DateTime end) {
			this.end = end;
			return this;
		}

		public Builder options(EventOptions options) {
			this.options = options;
			return this;
		}

		public Builder eventData(Object eventData) {
			this.eventData = eventData;
			return this;
		}

		public <T> Event<T> build() {
			return new Event<T>(this);
		}
	}
}
