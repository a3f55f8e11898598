/*
 * Backs the transport calendar with workflow processes, one process per event, and uses the
 * process id as the event id. create starts a process and accepts its first activity. update
 * accepts the process's current opened activity with the edited values. getEvents reads a date
 * range from the process index table, with optional filters. All three end in event, which turns a
 * map of variables plus processId and activityId into a colored, half-hour calendar event.
 */
package com.valdador.decoma.calendar;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.plusmpm.database.dbspecific.NativeDatabase;
import com.valdador.calendar.Event;
import com.valdador.calendar.EventOptions;
import com.valdador.calendar.EventSource;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.type.StandardBasicTypes;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransportEventSource implements EventSource<TransportData> {

	private final SQLFinder sqlFinder;
	/**
	 * Shared by all calls on this singleton component; SimpleDateFormat is not thread-safe, which
	 * is why parseDate is synchronized.
	 */
	private final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Autowired
	public TransportEventSource(SQLFinder sqlFinder) {
		this.sqlFinder = sqlFinder;
	}

	public Class<TransportData> getPayloadType() {
		return TransportData.class;
	}

	/**
	 * The end argument is unused, because the process stores only the start and event always
	 * derives a 30-minute span. The status is removed from the variables, so the payload's status
	 * is never written to the new process.
	 */
	@Override
	public Event<TransportData> create(DateTime start, DateTime end, TransportData eventData) {
		ProcessService processService = ServiceFactory.getProcessService();

		// Create process
		ProcessBuilderDefinition pbd = TransportProcessSpec.definition();

		// variables
		Map<String, Object> variables = eventData.contextMap();
		variables.put(TransportProcessSpec.Variable.DATE.id(), start.toDate());
		variables.remove(TransportProcessSpec.Variable.STATE.id());
		pbd.setVariables(variables);

		// create process
		CreateProcessResult result = processService.createProcessWithResult(pbd);

		// accept the first activity
		acceptActivity(result, eventData.getActionName());

		// process context
		Map<String, Object> processContext = processService.getProcessContext(result.getProcessId());
		processContext.put("processId", result.getProcessId());

		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		List<Activity> activities = activityFinder.findOpenedActivities(result.getProcessId());
		// Uses the first opened activity after acceptance; at least one must exist, or get(0)
		// throws IndexOutOfBoundsException. processId and activityId are added because event and
		// TransportData read them from this same map.
		processContext.put("activityId", activities.get(0).getActivityId());

		return event(processContext);
	}

	/**
	 * Accepts the activity returned by process creation as the current user, with ownership checks
	 * disabled.
	 */
	private void acceptActivity(CreateProcessResult result, String actionName) {
		ActivityService activityService = ServiceFactory.getActivityService();
		AcceptationDefinition ad = new AcceptationDefinition(result.getProcessId(), result.getActivityId(),
				UserContext.current().getUser().getUserName(), actionName);
		ad.setIgnoreOwnerShip(true);
		activityService.acceptActivity(ad);
	}

	/**
	 * eventId is the process id. Only the first opened activity is accepted, and actionName falls
	 * back to a fixed default when the payload has none. If no activity is open, nothing is
	 * written. The list is read again after acceptance, and null is returned when no activity
	 * remains open.
	 */
	@Override
	public Event<TransportData> update(String eventId, DateTime start, DateTime end, TransportData eventData) {
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();

		List<Activity> activities = activityFinder.findOpenedActivities(eventId);
		if (!activities.isEmpty()) {
			String actionName = eventData.getActionName() != null ? eventData.getActionName() : "zapisz_zmiany";

			// accept activity
			Activity activity = activities.get(0);
			ActivityService activityService = ServiceFactory.getActivityService();
			AcceptationDefinition ad = new AcceptationDefinition(eventId, activity.getActivityId(), UserContext
					.current().getUser().getUserName(), actionName);

			// set variables map
			Map<String, Object> changes = eventData.contextMap();
			// As in create, the start date replaces any date in the payload, and the status is not
			// sent to the process.
			changes.put(TransportProcessSpec.Variable.DATE.id(), start.toDate());
			changes.remove(TransportProcessSpec.Variable.STATE.id());
			ad.setContextMap(changes);
			ad.setIgnoreOwnerShip(true);

			activityService.acceptActivity(ad);
		}

		activities = activityFinder.findOpenedActivities(eventId);
		if (activities.isEmpty()) {
			return null;
		}

		Map<String, Object> context = processService.getProcessContext(eventId);
		context.put("processId", eventId);
		context.put("activityId", activities.get(0).getActivityId());

		return event(context);
	}

	/**
	 * The historical flag chooses the wider query and must be present, because it is unboxed. Each
	 * non-blank filter appends one and-clause with a named parameter. Every Variable is declared
	 * with its own scalar type, so the date comes back as text and is parsed before event casts it
	 * to Date.
	 */
	public List<Event<TransportData>> getEvents(final LocalDate from, final LocalDate to,
			Map<String, Object> filters) {
		Boolean historical = (Boolean) filters.get("historical");
		String query = historical ? QUERY_ALL : QUERY;

		Map<String, Object> params = Maps.newHashMap();

		// fill in filters
		query += ilike("contractor", TransportProcessSpec.Variable.CONTRACTOR, filters, params);
		query += ilike("warehouse", TransportProcessSpec.Variable.WAREHOUSE, filters, params);
		query += ilike("transportType", TransportProcessSpec.Variable.TRANSPORT_TYPE, filters, params);
		query += ilike("loadType", TransportProcessSpec.Variable.LOAD_TYPE, filters, params);
		query += ilike("deliveryNumber", TransportProcessSpec.Variable.DELIVERY_NUMBER, filters, params);
		query += ilike("shippedBy", TransportProcessSpec.Variable.SHIPPED_BY, filters, params);
		query += ilike("routeNr", TransportProcessSpec.Variable.ROUTE, filters, params);
		query += eq("status", TransportProcessSpec.Variable.STATE, filters, params);

		SQLBuilder sql = new SQLBuilder(query);

		// fill in params
		for (String pkey : params.keySet()) {
			sql.setParameter(pkey, params.get(pkey));
		}
		sql.setParameter("dateFrom", from.toString("yyyy-MM-dd"));
		sql.setParameter("dateTo", to.toString("yyyy-MM-dd"));

		// specify scalars
		for (TransportProcessSpec.Variable variable : TransportProcessSpec.Variable.values()) {
			sql.addScalar(variable.id(), variable.type());
		}
		sql.addScalar("processId", StandardBasicTypes.STRING);
		sql.addScalar("activityId", StandardBasicTypes.STRING);
		sql.addScalar("processState", StandardBasicTypes.STRING);

		// execute query
		List<Map<String, Object>> rows = sqlFinder.find(sql);

		List<Event<TransportData>> events = Lists.newArrayList();
		for (Map<String, Object> row : rows) {
			row.put(TransportProcessSpec.Variable.DATE.id(),
					parseDate((String) row.get(TransportProcessSpec.Variable.DATE.id())));
			events.add(event(row));
		}

		// The join with activities can return several rows for one process, so only the first row
		// seen for each processId is kept. The result comes from a HashMap, so its order is
		// unspecified.
		Map<String, Event<TransportData>> unique = Maps.newHashMap();

		for (Event<TransportData> event : events) {
			if (!unique.containsKey(event.getEventData().getProcessId()))
				unique.put(event.getEventData().getProcessId(), event);
		}

		return new ArrayList<Event<TransportData>>(unique.values());
	}

	/**
	 * Case-insensitive contains match: a filter of abc becomes the parameter %ABC%, compared with
	 * the upper-cased column. The trailing space keeps the next appended clause separate.
	 */
	private String ilike(String key, TransportProcessSpec.Variable variable, Map<String, Object> filters,
			Map<String, Object> params) {
		String f = (String) filters.get(key);
		if (StringUtils.isNotBlank(f)) {
			params.put("f_" + key, "%" + f.toUpperCase() + "%");
			return "and upper(idx." + variable.id() + ") like :f_" + key + " ";
		}
		return "";
	}

	/**
	 * Exact, case-sensitive match, used for the status filter.
	 */
	private String eq(String key, TransportProcessSpec.Variable variable, Map<String, Object> filters,
			Map<String, Object> params) {
		String f = (String) filters.get(key);
		if (StringUtils.isNotBlank(f)) {
			params.put("f_" + key, f);
			return "and idx." + variable.id() + "=:f_" + key + " ";
		}
		return "";
	}

	/**
	 * Returns null instead of throwing, both for blank text and for text that fails to parse.
	 */
	private synchronized Date parseDate(String date) {
		try {
			if (StringUtils.isBlank(date)) {
				return null;
			}
			return dateTimeFormatter.parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The row must hold the date as a java.util.Date. The event can be dragged only when
	 * processState is null or starts with open. The orderer's login is replaced by the full name
	 * when the user service finds that user, and color is applied last.
	 */
	private Event<TransportData> event(Map<String, Object> row) {
		Date date = (Date) row.get(TransportProcessSpec.Variable.DATE.id());
		DateTime start = new DateTime(date);
		DateTime end = start.plusMinutes(30);

		String processId = (String) row.get("processId");
		String state = (String) row.get("processState");

		TransportData data = new TransportData(row);

		UserService userService = ServiceFactory.getUserService();
		User user = userService.getUser(data.getOrderedBy(), false);
		if (user != null) {
			data.setOrderedBy(user.getFullName());
		}

		Event<TransportData> event = Event.builder().id(processId).title(processId).start(start).end(end)
				.options(EventOptions.builder().startEditable(state == null || state.startsWith("open"))
						.durationEditable(false).build())
				.eventData(data).build();

		EventColor.set(event);
		return event;
	}

	/**
	 * Selects index rows whose transport date is within the range, joined to their process, the
	 * process state name and activities limited by the activity-state bound. The id column name
	 * comes from NativeDatabase.
	 */
	private static final String QUERY = "select distinct p.id as \"processId\", ps.name as \"processState\", "
			+ "a.id as \"activityId\", idx.* from "
			+ "pm_idx_modul_plano idx "
			+ "join processes p on (p.id = idx.processid) "
			+ "join processstates ps on (p.state = ps." + NativeDatabase.getSharkObjectIdColumnName() + ") "
			+ "join activities a on (a.process = p." + NativeDatabase.getSharkObjectIdColumnName() + ") "
			+ "where idx.data_transportu >= :dateFrom and idx.data_transportu <= :dateTo "
			+ "and a.state <= 1000003 ";

	/**
	 * Same as QUERY, but it also admits rows with the realizacja_transportu activity definition
	 * when the process state id meets the extra bound.
	 */
	private static final String QUERY_ALL = "select distinct p.id as \"processId\", ps.name as \"processState\", "
			+ "a.id as \"activityId\", idx.* from "
			+ "pm_idx_modul_plano idx "
			+ "join processes p on (p.id = idx.processid) "
			+ "join processstates ps on (p.state = ps." + NativeDatabase.getSharkObjectIdColumnName() + ") "
			+ "join activities a on (a.process = p." + NativeDatabase.getSharkObjectIdColumnName() + ") "
			+ "where idx.data_transportu >= :dateFrom and idx.data_transportu <= :dateTo "
			+ "and ( a.state <= 1000003 or (a.activitydefinitionid='realizacja_transportu' and ps."
			+ NativeDatabase.getSharkObjectIdColumnName() + ">=1000006)) ";

}
