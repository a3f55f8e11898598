// Stand-in for the workflow platform's engine: runs the transport process over the stand-in database.
// A process's variables live in its row of pm_idx_modul_plano; its activities in table activities.
package com.valdador.pwfl.workflow;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import com.google.common.collect.Maps;

public class WorkflowEngine implements ProcessService, ActivityService, ActivityFinder {

	private static final Logger LOG = Logger.getLogger(WorkflowEngine.class.getName());
	private static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
	private static final String INDEX = "pm_idx_modul_plano";
	private static final String DATE = "data_transportu";
	private static final String STATUS = "status";
	private static final String FIRST = "rejestracja_transportu";
	private static final String REALIZATION = "realizacja_transportu";
	private static final String SAVE = "zapisz_zmiany";
	private static final String SAVE_APPLICATION = "decoma-change-data";
	private static final long PROCESS_OPEN = 1000000;
	private static final long PROCESS_CLOSED = 1000006;
	private static final long ACTIVITY_OPEN = 1000001;
	private static final long ACTIVITY_CLOSED = 1000005;

	private final SQLFinder sqlFinder;
	private final Map<String, Object> applications = Maps.newHashMap();

	public WorkflowEngine(SQLFinder sqlFinder) {
		this.sqlFinder = sqlFinder;
	}

	/** Registers a workflow application under the id that its @Define method gives. */
	public void register(Object application) throws ReflectiveOperationException {
		ApplicationDefinitionBuilder builder = new ApplicationDefinitionBuilder();
		for (Method method : application.getClass().getMethods()) {
			if (method.isAnnotationPresent(Define.class)) {
				method.invoke(application, builder);
			}
		}
		applications.put(builder.getId(), application);
		LOG.info("Registered workflow application " + builder);
	}

	@Override
	public CreateProcessResult createProcessWithResult(ProcessBuilderDefinition definition) {
		long oid = ((Number) sqlFinder.find(new SQLBuilder("select next value for oids as oid")).get(0).get("oid"))
				.longValue();
		String processId = definition.getPackageId() + "_" + oid + "_" + definition.getProcessDefId();
		sqlFinder.update(new SQLBuilder("insert into processes (oid, id, state) values (:oid, :id, :state)")
				.setParameter("oid", oid).setParameter("id", processId).setParameter("state", PROCESS_OPEN));
		sqlFinder.update(new SQLBuilder("insert into " + INDEX + " (processid, status) values (:id, :status)")
				.setParameter("id", processId).setParameter("status", "Nowy"));
		store(processId, definition.getVariables());
		return new CreateProcessResult(processId, open(processId, FIRST));
	}

	@Override
	public Map<String, Object> getProcessContext(String processId) {
		Map<String, Object> context = variables(processId);
		context.put(DATE, FORMAT.parseDateTime((String) context.get(DATE)).toDate());
		return context;
	}

	/** Action "zapisz_zmiany" keeps the activity open; any other leaves it for the next one. */
	@Override
	public void acceptActivity(AcceptationDefinition definition) {
		String processId = definition.getProcessId();
		if (definition.getContextMap() != null) {
			store(processId, definition.getContextMap());
		}
		if (SAVE.equals(definition.getActionName())) {
			runApplication(SAVE_APPLICATION, processId);
			return;
		}
		SQLBuilder activity = new SQLBuilder("select activitydefinitionid as def from activities where id = :id")
				.setParameter("id", definition.getActivityId());
		String activityDefinition = (String) sqlFinder.find(activity).get(0).get("def");
		sqlFinder.update(new SQLBuilder("update activities set state = :state where id = :id")
				.setParameter("state", ACTIVITY_CLOSED).setParameter("id", definition.getActivityId()));
		if (REALIZATION.equals(activityDefinition)) {
			sqlFinder.update(new SQLBuilder("update processes set state = :state where id = :id")
					.setParameter("state", PROCESS_CLOSED).setParameter("id", processId));
			store(processId, Map.of(STATUS, "Zrealizowany"));
		} else {
			open(processId, REALIZATION);
			store(processId, Map.of(STATUS, "Oczekujący"));
		}
	}

	@Override
	public List<Activity> findOpenedActivities(String processId) {
		SQLBuilder sql = new SQLBuilder("select a.id as id from activities a join processes p on (a.process = p.oid) "
				+ "where p.id = :id and a.state = :state order by a.oid").setParameter("id", processId)
				.setParameter("state", ACTIVITY_OPEN);
		return sqlFinder.find(sql).stream().map(row -> new Activity((String) row.get("id")))
				.collect(Collectors.toList());
	}

	private String open(String processId, String activityDefinition) {
		String activityId = processId + "_" + activityDefinition;
		sqlFinder.update(new SQLBuilder("insert into activities (oid, id, process, state, activitydefinitionid) "
				+ "select next value for oids, :id, oid, :state, :def from processes where id = :processId")
				.setParameter("id", activityId).setParameter("state", ACTIVITY_OPEN)
				.setParameter("def", activityDefinition).setParameter("processId", processId));
		return activityId;
	}

	private void runApplication(String applicationId, String processId) {
		Map<String, Object> context = variables(processId);
		context.put(DATE, FORMAT.parseLocalDateTime((String) context.get(DATE)));
		Object application = applications.get(applicationId);
		try {
			application.getClass().getMethod("execute", ActivityContextMap.class).invoke(application,
					new ActivityContextMap(context));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Application " + applicationId + " failed", e);
		}
		store(processId, context);
	}

	/** The process's variables by id, as its index row holds them; whole numbers as Long. */
	private Map<String, Object> variables(String processId) {
		Map<String, Object> variables = sqlFinder.find(new SQLBuilder("select * from " + INDEX
				+ " where processid = :id").setParameter("id", processId)).get(0);
		variables.replaceAll((id, value) -> value instanceof BigInteger ? ((BigInteger) value).longValue() : value);
		return variables;
	}

	/** Writes variables to the index row; dates as text "yyyy-MM-dd HH:mm". */
	private void store(String processId, Map<String, Object> variables) {
		SQLBuilder sql = new SQLBuilder("update " + INDEX + " set " + variables.keySet().stream()
				.map(id -> id + " = :" + id).collect(Collectors.joining(", ")) + " where processid = :processid");
		variables.forEach((id, value) -> sql.setParameter(id, value instanceof Date ? FORMAT.print(new DateTime(value))
				: value instanceof LocalDateTime ? FORMAT.print((LocalDateTime) value) : value));
		sqlFinder.update(sql.setParameter("processid", processId));
	}
}
