/*
 * Maps each transport status to its Polish label, the same strings the workflow compares status
 * values against, and named looks a status up by that label.
 */
package com.valdador.decoma.calendar.state;

public interface TransportState {

	Status getMappedStatus();

	enum Status {
		NEW("Nowy"),
		WAITING("Oczekujący"),
		IN_EXECUTION("W realizacji"),
		COMPLETED("Zrealizowany"),
		DELAYED("Opóźniony"),
		CANCELED("Anulowany");

		private final String name;

		private Status(String name) {
			this.name = name;
		}

		/**
		 * Linear scan on the exact label; a null or unknown label matches nothing and throws
		 * IllegalArgumentException instead of returning null.
		 */
		public static Status named(String name) {
			for (Status status : Status.values()) {
				if (status.name.equals(name))
					return status;
			}
			throw new IllegalArgumentException("No status mapping for: " + name);
		}
	}

}
