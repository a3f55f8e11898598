/*
 * Integration tests that start the Spring context of Start and drive the transport calendar and
 * the summary through MockMvc, plus one direct call of ChangeDataApplication. The context and its
 * in-memory database are shared by all tests, so setUp empties three tables before each one. The
 * helpers send the event date as both start and end, with eventData as a JSON body. Where a test
 * needs a state or a row that the endpoints don't make, it writes the index table through
 * SQLFinder.
 */
package com.valdador.decoma.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Maps;
import com.valdador.decoma.calendar.application.ChangeDataApplication;
import com.valdador.pwfl.Start;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.hamcrest.CoreMatchers;
import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** The plug-in's jobs through the start's Spring configuration, over the stand-in platform. */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = Start.class)
public class TransportPluginTest {

	private static final String EVENTS = "/calendars/Transporty/events";
	private static final ObjectMapper JSON = new ObjectMapper();

	@Autowired
	private WebApplicationContext context;
	@Autowired
	private SQLFinder sqlFinder;
	private MockMvc mvc;

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		// Deleting rows leaves the oids sequence running, so ids still differ between tests.
		for (String table : new String[] { "activities", "processes", "pm_idx_modul_plano" }) {
			sqlFinder.update(new SQLBuilder("delete from " + table));
		}
	}

	@Test
	public void calendarIsRegistered() throws Exception {
		// Exactly one calendar is expected to register.
		assertEquals("[\"Transporty\"]", call(get("/calendars")).toString());
	}

	@Test
	public void createdTransportsAreListedWithFilters() throws Exception {
		// orderedBy holds a user name, which is expected back as that user's full name.
		JsonNode created = create("2026-12-18T10:00", "{\"contractor\":\"Acme\",\"warehouse\":\"Kostrzyn\",\"orderedBy\":\"jkowalski\"}");
		create("2026-12-19T12:00", "{\"contractor\":\"Beta\",\"warehouse\":\"Gorzów\",\"orderedBy\":\"nobody\"}");
		JsonNode data = created.get("eventData");
		assertEquals(created.get("id"), data.get("processId"));
		// WorkflowEngine.open builds an activity id as the process id plus the definition;
		// realizacja_transportu is opened only when another activity is accepted, and that step
		// also stores Oczekujący.
		assertEquals(data.get("processId").asText() + "_realizacja_transportu", data.get("activityId").asText());
		assertEquals("Oczekujący", data.get("state").asText());
		assertEquals("Jan Kowalski", data.get("orderedBy").asText());
		assertEquals(EventColor.WAITING.getHex(), created.get("options").get("color").asText());
		assertEquals(true, created.get("options").get("startEditable").asBoolean());
		assertEquals("[Acme, Beta]", eventData(list(), "contractor"));
		// Contractor and warehouse filters are expected to match part of the value in any letter
		// case; status must match the whole state.
		assertEquals("[Acme]", eventData(list("contractor", "aCM"), "contractor"));
		assertEquals("[Beta]", eventData(list("warehouse", "gorz"), "contractor"));
		assertEquals("[Acme, Beta]", eventData(list("status", "Oczekujący"), "contractor"));
		assertEquals("[]", eventData(list("status", "Oczek"), "contractor"));
		// Both December transports fall outside a January 2027 range.
		assertEquals(0, call(get(EVENTS).param("from", "2027-01-01").param("to", "2027-01-31")).size());
		// Sixty-four list calls on eight threads must each see both dates, which were sent as
		// 2026-12-18T10:00 and come back as yyyy-MM-dd HH:mm.
		ExecutorService users = Executors.newFixedThreadPool(8);
		for (Future<JsonNode> loaded : users.invokeAll(Collections.nCopies(64, (Callable<JsonNode>) this::list))) {
			assertEquals("[2026-12-18 10:00, 2026-12-19 12:00]", eventData(loaded.get(), "transportDate"));
		}
		users.shutdown();
	}

	@Test
	public void updateChangesTheTransportAndItsEndClosesTheProcess() throws Exception {
		String id = create("2026-12-18T10:00", "{\"contractor\":\"Acme\"}").get("id").asText();
		JsonNode updated = update(id, "2026-12-20T08:00", "{\"contractor\":\"Acme\",\"notes\":\"rampa 2\"}");
		assertEquals("2026-12-20 08:00", updated.get("eventData").get("transportDate").asText());
		assertEquals("rampa 2", updated.get("eventData").get("notes").asText());
		// An update with actionName koniec is expected to reply with an empty body, which is null
		// here, and to end the transport, so the default list drops it.
		assertNull(update(id, "2026-12-20T08:00", "{\"contractor\":\"Acme\",\"actionName\":\"koniec\"}"));
		assertEquals("[]", eventData(list(), "contractor"));
		// Start turns a missing historical parameter into false, so only historical=true shows the
		// ended transport.
		JsonNode historical = list("historical", "true").get(0);
		assertEquals("Zrealizowany", historical.get("eventData").get("state").asText());
		assertEquals(EventColor.COMPLETED.getHex(), historical.get("options").get("color").asText());
		assertEquals(false, historical.get("options").get("startEditable").asBoolean());
	}

	@Test
	public void everyStateHasItsColour() throws Exception {
		String id = create("2026-12-18T10:00", "{}").get("id").asText();
		// The array is indexed by ordinal, so its order follows TransportProcessSpec.State; a
		// state past the sixth would make colours[state.ordinal()] throw.
		String[] colours = { "#d0d0d0", "#e8d9cb", "#f3f594", "#d3ffd8", "#ff9690", "#c0ceda" };
		for (TransportProcessSpec.State state : TransportProcessSpec.State.values()) {
			// Sets the state in the index row directly, bypassing the workflow.
			setStatus(state.getName());
			assertEquals(colours[state.ordinal()], list().get(0).get("options").get("color").asText());
		}
	}

	@Test
	public void summaryRedirectKeepsTheWarehouseAndRendersTheView() throws Exception {
		// Without decorator=none the request redirects to itself with that parameter added,
		// keeping the warehouse.
		mvc.perform(get("/summary").param("warehouse", "Kostrzyn"))
				.andExpect(redirectedUrl("summary?decorator=none&warehouse=Kostrzyn"));
		mvc.perform(get("/summary").param("decorator", "none").param("warehouse", "Kostrzyn"))
				.andExpect(content().string(CoreMatchers.containsString("encodeURIComponent(\"Kostrzyn\")")));
	}

	@Test
	public void summaryDataIsPerWarehouseAndSortedByStateThenDate() throws Exception {
		// These are index rows only, with dates as text in the form WorkflowEngine.store writes.
		row("k1", "2026-12-18 09:00", "Kostrzyn", "Oczekujący");
		row("k2", "2026-12-18 10:00", "Kostrzyn", "Opóźniony");
		row("o1", "2026-12-18 08:00", "Other", "W realizacji");
		row("o2", "2026-12-18 07:00", "Other", "Oczekujący");
		row("o3", "2026-12-18 06:00", "Other", "Oczekujący");
		row("e1", "2026-12-18 05:00", null, "Oczekujący");
		row("c1", "2026-12-18 05:00", "Other", "Zrealizowany");
		// Opóźniony sorts before Oczekujący, so k2 at 10:00 precedes k1 at 09:00.
		assertEquals("[k2, k1]", processIds(call(get("/summary/data").param("warehouse", "Kostrzyn"))));
		// W realizacji precedes Oczekujący, which runs by date: e1 05:00, o3 06:00, o2 07:00. e1
		// has no warehouse yet shows here but not under Kostrzyn, and the Zrealizowany row c1
		// shows nowhere.
		assertEquals("[o1, e1, o3, o2]", processIds(call(get("/summary/data").param("warehouse", "Other"))));
		// Without a warehouse all open rows merge in the same order, which puts k1 at 09:00 last.
		assertEquals("[k2, o1, e1, o3, o2, k1]", processIds(call(get("/summary/data"))));
	}

	@Test
	public void savingADelayedTransportWithinFiveHoursMakesItWaiting() throws Exception {
		String id = create("2026-12-18T10:00", "{}").get("id").asText();
		setStatus("Opóźniony");
		// Two hours and seven hours back lie on either side of the five-hour limit; the 'T' form
		// suits Start's DateTime.parse.
		String recent = new LocalDateTime().minusHours(2).toString("yyyy-MM-dd'T'HH:mm");
		JsonNode saved = update(id, recent, "{}");
		assertEquals("Oczekujący", saved.get("eventData").get("state").asText());
		assertEquals(EventColor.WAITING.getHex(), saved.get("options").get("color").asText());
		// The save above made the state Oczekujący, so it is set to delayed again.
		setStatus("Opóźniony");
		String old = new LocalDateTime().minusHours(7).toString("yyyy-MM-dd'T'HH:mm");
		assertEquals("Opóźniony", update(id, old, "{}").get("eventData").get("state").asText());
	}

	@Test
	public void changeDataResetsOnlyADelayedStateAtMostFiveHoursPast() {
		// Four hours past resets the state, six hours past keeps it, and W realizacji is left
		// alone.
		assertEquals("Oczekujący", execute("Opóźniony", -4));
		assertEquals("Opóźniony", execute("Opóźniony", -6));
		assertEquals("W realizacji", execute("W realizacji", -4));
	}

	/**
	 * Uses LocalDateTime, as WorkflowEngine.runApplication does, and reads status back from
	 * values, so the test expects the change to reach this map.
	 */
	private String execute(String state, int hours) {
		Map<String, Object> values = Maps.newHashMap();
		values.put("data_transportu", new LocalDateTime().plusHours(hours));
		values.put("status", state);
		new ChangeDataApplication().execute(new ActivityContextMap(values));
		return (String) values.get("status");
	}

	private void setStatus(String state) {
		// Changes every index row, so it suits only tests with one transport.
		sqlFinder.update(new SQLBuilder("update pm_idx_modul_plano set status = :status").setParameter("status", state));
	}

	private void row(String processId, String date, String warehouse, String state) {
		sqlFinder.update(new SQLBuilder("insert into pm_idx_modul_plano (processid, data_transportu, magazyn, status) "
				+ "values (:processId, :date, :warehouse, :state)").setParameter("processId", processId)
				.setParameter("date", date).setParameter("warehouse", warehouse).setParameter("state", state));
	}

	private JsonNode create(String start, String eventData) throws Exception {
		return call(post(EVENTS).param("start", start).param("end", start).content(eventData));
	}

	private JsonNode update(String id, String start, String eventData) throws Exception {
		return call(put(EVENTS + "/" + id).param("start", start).param("end", start).content(eventData));
	}

	private JsonNode list(String... filter) throws Exception {
		// Lists December 2026 with at most one filter, given as a name and a value.
		MockHttpServletRequestBuilder request = get(EVENTS).param("from", "2026-12-01").param("to", "2026-12-31");
		return call(filter.length == 0 ? request : request.param(filter[0], filter[1]));
	}

	private JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
		byte[] body = mvc.perform(request.contentType(MediaType.APPLICATION_JSON)).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsByteArray();
		// An empty body gives null, so a test can assert that a call returned nothing.
		return body.length == 0 ? null : JSON.readTree(body);
	}

	/** The events' values of one eventData field, sorted. */
	private static String eventData(JsonNode events, String field) {
		List<String> values = new ArrayList<>();
		events.forEach(event -> values.add(event.get("eventData").get(field).asText()));
		// Natural string order makes the result independent of the order in which the server lists
		// events.
		values.sort(null);
		return values.toString();
	}

	private static String processIds(JsonNode transports) {
		List<String> ids = new ArrayList<>();
		transports.forEach(transport -> ids.add(transport.get("processId").asText()));
		return ids.toString();
	}
}
