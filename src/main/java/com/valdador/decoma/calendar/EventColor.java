/*
 * Maps the status string in a transport event's data to a fill color and applies it to the event's
 * options, with fixed text and border colors. TransportEventSource calls set on each event it
 * builds, so these constants decide how each status looks in the calendar.
 */
package com.valdador.decoma.calendar;

import com.valdador.calendar.Event;
import com.valdador.calendar.EventOptions;
import com.valdador.calendar.view.Color;
import com.valdador.decoma.calendar.TransportProcessSpec.State;

public class EventColor {
	
	
	/**
	 * Text and border colors are the same for every status; only the fill varies.
	 */
	public static final Color TEXT = Color.hex("#222222");	
	public static final Color BORDER = Color.hex("#444444");
	
	
	public static final Color NEW = Color.hex("#d0d0d0");
	public static final Color IN_EXECUTION = Color.hex("#f3f594");
	public static final Color WAITING = Color.hex("#e8d9cb");
	public static final Color COMPLETED = Color.hex("#d3ffd8");
	public static final Color DELAYED = Color.hex("#ff9690");
	public static final Color CANCELED = Color.hex("#c0ceda");

	/**
	 * Compares the status with each State display name in turn, exactly and case-sensitively. A
	 * status that matches none leaves color null, while text and border are still set. The status
	 * must be non-null, because equals is called on it.
	 */
	public static void set(Event<TransportData> transportEvent) {
		Color color = null;
		String state = transportEvent.getEventData().getState();

		if (state.equals(State.NEW.getName())) {
			color = NEW;
		} else if (state.equals(State.WAITING.getName())) {
			color = WAITING;
		} else if (state.equals(State.IN_EXECUTION.getName())) {
			color = IN_EXECUTION;
		} else if (state.equals(State.COMPLETED.getName())) {
			color = COMPLETED;
		} else if (state.equals(State.DELAYED.getName())) {
			color = DELAYED;
		} else if (state.equals(State.CANCELED.getName())) {
			color = CANCELED;
		}
		
		EventOptions opts = transportEvent.getOptions();
		opts.setTextColor(TEXT);
		opts.setBorderColor(BORDER);
		opts.setColor(color);
	}
}
