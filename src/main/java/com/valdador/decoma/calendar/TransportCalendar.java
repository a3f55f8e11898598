/*
 * Spring component that defines the transport calendar and routes all of its event reads and
 * writes through the injected TransportEventSource.
 */
package com.valdador.decoma.calendar;

import com.valdador.calendar.Calendar;
import com.valdador.calendar.factory.CalendarFactory;
import com.valdador.pwfl.translation.LocalizedString;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransportCalendar implements CalendarFactory {

	private final TransportEventSource eventSource;

	@Autowired
	public TransportCalendar(TransportEventSource eventSource) {
		this.eventSource = eventSource;
	}

	@Override
	public void createCalendar(Calendar.CalendarBuilder calendar) {
		// The display name is a fixed localized string; every event operation goes to eventSource.
		calendar.name(LocalizedString.of("Transporty")).eventSource(eventSource);
	}
}
