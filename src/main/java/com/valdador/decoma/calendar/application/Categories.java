/*
 * Holds the category name transport as a shared string constant.
 */
package com.valdador.decoma.calendar.application;

public class Categories {

	public static final String TRANSPORT = "transport";
}
