/*
 * Jackson deserializer that reads minute-precision text such as 2026-12-18 10:00 into a Joda
 * DateTime in the default time zone.
 */
package com.valdador.decoma.calendar.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeDeserializer extends JsonDeserializer<DateTime> {

	private static DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");

	@Override
	public DateTime deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		// Text in any other form, for example with a 'T' or with seconds, makes Joda throw
		// IllegalArgumentException.
		return formatter.parseDateTime(parser.getText());
	}
}
