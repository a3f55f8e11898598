/*
 * Workflow step that puts a delayed transport back to waiting while its transport date plus five
 * hours is not yet in the past. definition registers the step's id, category and labels, and
 * execute reads the date and status variables from the context and may overwrite the status.
 */
package com.valdador.decoma.calendar.application;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import org.joda.time.LocalDateTime;

@Application
public class ChangeDataApplication {
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			.id("decoma-change-data")
			.category(Categories.TRANSPORT)
			.name("Zmiana danych")
			.description("Zmiana statusu jeżeli jest opóźniony i data uległa zmianie.");
	}
	
	public void execute(ActivityContextMap context) {
		LocalDateTime date = (LocalDateTime) context.getVariable("data_transportu").getValue();
		Variable state = context.getVariable("status");
		// The status is reset only when the label matches exactly and date + 5h is now or later: a
		// 10:00 transport checked at 14:00 gives 15:00, which is not before 14:00, so it becomes
		// waiting; checked at 16:00, it stays delayed.
		if ("Opóźniony".equals(state.getValue()) && !date.plusHours(5).isBefore(new LocalDateTime())) {
			state.setValue("Oczekujący");
		}
	}

}
