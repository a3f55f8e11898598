/*
 * Serves the summary page's data as a response body: open transports that are delayed, in
 * execution or waiting. getQuery picks the SQL, with an optional warehouse filter. data binds the
 * parameter, declares a typed scalar for each process variable and for processId, replaces the
 * orderer with the user's full name when a user is found, then sorts the list by state rank and
 * transport date.
 */
package com.valdador.decoma.calendar.summary;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.valdador.decoma.calendar.TransportData;
import com.valdador.decoma.calendar.TransportProcessSpec;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SummaryStore {

	private static final String QUERY_WAREHOUSE_PART = " and idx.magazyn = :warehouse ";
	/**
	 * The three status names are built into the literal when the class loads; the order map in
	 * data holds the same three names.
	 */
	private static final String QUERY = String.format(
			"select distinct idx.processId as \"processId\", idx.* from "
					+ "pm_idx_modul_plano idx where idx.status in ('%s', '%s', '%s') ",
					TransportProcessSpec.State.DELAYED.getName(),
					TransportProcessSpec.State.IN_EXECUTION.getName(),
					TransportProcessSpec.State.WAITING.getName());
	/**
	 * Used for every non-blank warehouse except Kostrzyn, so rows with an empty or null warehouse
	 * also match.
	 */
	private static final String QUERY_WAREHOUSE_PART_INCLUDING_EMPTY = " and (idx.magazyn = :warehouse or idx.magazyn = '' or idx.magazyn is null) ";
	
	@Autowired
	private SQLFinder sqlFinder;
	@Autowired
	private UserService userService;

	@RequestMapping("/summary/data")
	@ResponseBody
	public List<TransportData> data(@RequestParam(required = false) String warehouse) {
		SQLBuilder sql = new SQLBuilder(getQuery(warehouse));
		// The parameter is bound only when getQuery appended a :warehouse clause, which happens
		// exactly for non-blank values.
		if (!StringUtils.isBlank(warehouse)) {
			sql.setParameter("warehouse", warehouse);
		}
		// Each process variable is declared with its own type so the row maps handed to
		// TransportData carry typed column values.
		for (TransportProcessSpec.Variable var : TransportProcessSpec.Variable.values()) {
			sql.addScalar(var.id(), var.type());
		}
		sql.addScalar("processId", StandardBasicTypes.STRING);
		List<Map<String, Object>> rows = sqlFinder.find(sql);
		List<TransportData> transports = Lists.newArrayList();
		for (Map<String, Object> row : rows) {
			TransportData data = new TransportData(row);
			User user = userService.getUser(data.getOrderedBy(), false);
			// When no user is found, the orderer value read from the row is kept unchanged.
			if (user != null) {
				data.setOrderedBy(user.getFullName());
			}
			transports.add(data);
		}
		final Map<String, Integer> order = ImmutableMap.<String, Integer>builder()
			.put(TransportProcessSpec.State.DELAYED.getName(), 0)
			.put(TransportProcessSpec.State.IN_EXECUTION.getName(), 1)
			.put(TransportProcessSpec.State.WAITING.getName(), 2)
			.build();
		Comparator<TransportData> comparator = new Comparator<TransportData>() {
			@Override
			public int compare(TransportData t1, TransportData t2) {
				// Ranks are delayed 0, in execution 1, waiting 2, and ties go by ascending
				// transport date: waiting rows dated the 3rd and the 1st come out as the 1st, then
				// the 3rd.
				int result = Integer.compare(order.get(t1.getState()), order.get(t2.getState()));
				if (result == 0) {
					return t1.getTransportDate().compareTo(t2.getTransportDate());
				} else {
					return result;
				}
			}
		};
		Collections.sort(transports, comparator);
		return transports;
	}

	private String getQuery(String warehouse) {
		if (StringUtils.isBlank(warehouse)) {
			return QUERY;
		} else {
			// Only the exact, case-sensitive name Kostrzyn leaves out rows that have no warehouse.
			if (warehouse.equals("Kostrzyn")) {
				return QUERY + QUERY_WAREHOUSE_PART;
			} else {
				return QUERY + QUERY_WAREHOUSE_PART_INCLUDING_EMPTY;
			}
		}
	}

}
