// Stand-in for the workflow platform's calendar event source (the platform can't be had).
package com.valdador.calendar;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public interface EventSource<T> {

	Class<T> getPayloadType();

	List<Event<T>> getEvents(LocalDate from, LocalDate to, Map<String, Object> filters);

	Event<T> create(DateTime start, DateTime end, T eventData);

	Event<T> update(String eventId, DateTime start, DateTime end, T eventData);
}
