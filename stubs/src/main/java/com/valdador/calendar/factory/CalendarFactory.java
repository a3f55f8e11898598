// Stand-in for the workflow platform's calendar factory: the host builds a calendar from each bean.
package com.valdador.calendar.factory;

import com.valdador.calendar.Calendar;

public interface CalendarFactory {

	void createCalendar(Calendar.CalendarBuilder calendar);
}
