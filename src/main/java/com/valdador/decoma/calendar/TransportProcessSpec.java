/*
 * Fixed identifiers of the transport workflow: the package and process definition ids used to
 * start a process, the variable ids that name both process variables and index-table columns, and
 * the status display names. TransportData, TransportEventSource and EventColor key their maps,
 * queries and colors on these values.
 */
package com.valdador.decoma.calendar;

import com.valdador.pwfl.web.util.SessionUtils;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

public abstract class TransportProcessSpec {

	public static final String PACKAGE = "transport";
	public static final String TYPE = "modul_plano";

	/**
	 * Each type is the Hibernate scalar type that getEvents declares for the column; the date is
	 * typed as a string and parsed afterwards.
	 */
	public static enum Variable {
		DATE("data_transportu", StandardBasicTypes.STRING),
		TYPE("typ", StandardBasicTypes.STRING),
		WAREHOUSE("magazyn", StandardBasicTypes.STRING),
		STATE("status", StandardBasicTypes.STRING),
		ROUTE("nr_trasy", StandardBasicTypes.STRING),
		LOAD_TYPE("rodzaj_ladunku", StandardBasicTypes.STRING),
		PACKAGES_NUMBER("ilosc_opakowan", StandardBasicTypes.LONG),
		DELIVERY_NUMBER("nr_dowodu_dostawy", StandardBasicTypes.STRING),
		TRANSPORT_TYPE("rodzaj_transportu", StandardBasicTypes.STRING),
		LICENSE_PLATE_NUMBER("nr_rejestracyjny", StandardBasicTypes.STRING),
		CONTRACTOR("kontrahent", StandardBasicTypes.STRING),
		PERFORMER("realizator", StandardBasicTypes.STRING),
		SHIPPED_BY("spedycja", StandardBasicTypes.STRING),
		ORDERED_BY("zlecajacy", StandardBasicTypes.STRING),
		NOTES("uwagi", StandardBasicTypes.STRING),
		TRANSPORT_NUMBER("nr_transportu", StandardBasicTypes.STRING),
		UNLOADING_PLACE("miejsce_rozladunku", StandardBasicTypes.STRING);
		
		private final String id;
		private final Type type;

		Variable(String id, Type type) {
			this.id = id;
			this.type = type;
		}

		public String id() {
			return id;
		}

		public Type type() {
			return type;
		}
	}

	/**
	 * Each name is the exact text held in the status variable.
	 */
	public static enum State {
		NEW("Nowy"),
		WAITING("Oczekujący"),
		IN_EXECUTION("W realizacji"),
		COMPLETED("Zrealizowany"),
		DELAYED("Opóźniony"),
		CANCELED("Anulowany");

		private String name;

		private State(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Linear search by exact name; a name that matches none, including null, throws
		 * IllegalArgumentException.
		 */
		public State forName(String name) {
			for (State state : State.values()) {
				if (state.name.equals(name))
					return state;
			}
			throw new IllegalArgumentException("No state mapping found for: " + name);
		}
	}

	/**
	 * Builds a new definition on each call, using the session's logged-in user name and password
	 * as creator, with autoStart set.
	 */
	public static ProcessBuilderDefinition definition() {
		ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
		definition.setPackageId(PACKAGE);
		definition.setProcessDefId(TYPE);
		definition.setCreator(SessionUtils.getLoggedUserName());
		definition.setCreatorPassword(SessionUtils.getLoggedUserPassword());
		definition.setAutoStart(true);
		return definition;
	}
}
