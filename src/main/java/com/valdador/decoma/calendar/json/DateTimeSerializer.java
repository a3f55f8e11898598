/*
 * Jackson serializer that writes a Joda DateTime as yyyy-MM-dd HH:mm text, dropping seconds and
 * zone, which is the form DateTimeDeserializer reads back.
 */
package com.valdador.decoma.calendar.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.joda.time.DateTime;

public class DateTimeSerializer extends JsonSerializer<DateTime> {

	@Override
	public void serialize(DateTime value, JsonGenerator generator, SerializerProvider provider) throws IOException {
		generator.writeString(value.toString("yyyy-MM-dd HH:mm"));
	}
}
