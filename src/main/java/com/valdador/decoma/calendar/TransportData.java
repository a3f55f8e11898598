/*
 * Holds one transport's fields as they pass between workflow process variables, search query rows
 * and the calendar's JSON payload. The map constructor reads a process context or query row keyed
 * by TransportProcessSpec.Variable ids, plus processId and activityId. contextMap goes the other
 * way and builds the variable map that TransportEventSource sends to process creation and activity
 * acceptance. Unknown JSON properties are ignored, and transportDate uses custom Jackson
 * serializers.
 */
package com.valdador.decoma.calendar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.Maps;
import com.valdador.decoma.calendar.json.DateTimeDeserializer;
import com.valdador.decoma.calendar.json.DateTimeSerializer;

import java.util.Date;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransportData {

	/**
	 * Parses date strings read from the map. Joda formatters are immutable and can be shared
	 * across threads, so this static field needs no locking.
	 */
	private static DateTimeFormatter formatter = DateTimeFormat
			.forPattern("yyyy-MM-dd HH:mm");

	private String contractor;
	private String type;
	private String warehouse;
	private String transportType;
	private String loadType;
	private String shippedBy;
	private String licensePlate;
	private String route;
	private String state;
	private String notes;
	private String deliveryNumber;
	private Long packagesNumber;
	private String orderedBy;
	private String transportNumber;
	private String unloadingPlace;
	
	/**
	 * Kept as a Joda DateTime; readDate fills it from either a java.util.Date or a formatted
	 * string.
	 */
	@JsonSerialize(using = DateTimeSerializer.class)
	@JsonDeserialize(using = DateTimeDeserializer.class)
	private DateTime transportDate;

	/* temporary fields */
	private String actionName;
	/**
	 * Taken from the processId entry that TransportEventSource adds to the map; it is also the
	 * event id and the key for removing duplicate rows.
	 */
	private String processId;
	/**
	 * The first opened activity of the process at the time the event was built.
	 */
	private String activityId;

	/**
	 * No-argument constructor, needed for Jackson to build the payload from JSON.
	 */
	public TransportData() {
	}

	/**
	 * Each value is cast straight to its field type, so an entry of another type throws
	 * ClassCastException, and a missing key leaves the field null. packagesNumber is assigned here
	 * directly, not through its setter, so a missing count stays null instead of becoming 0.
	 */
	public TransportData(Map<String, Object> values) {
		contractor = (String) values.get(TransportProcessSpec.Variable.CONTRACTOR.id());
		type = (String) values.get(TransportProcessSpec.Variable.TYPE.id());
		warehouse = (String) values.get(TransportProcessSpec.Variable.WAREHOUSE.id());
		transportType = (String) values.get(TransportProcessSpec.Variable.TRANSPORT_TYPE.id());
		loadType = (String) values.get(TransportProcessSpec.Variable.LOAD_TYPE.id());
		shippedBy = (String) values.get(TransportProcessSpec.Variable.SHIPPED_BY.id());
		licensePlate = (String) values.get(TransportProcessSpec.Variable.LICENSE_PLATE_NUMBER.id());
		route = (String) values.get(TransportProcessSpec.Variable.ROUTE.id());
		state = (String) values.get(TransportProcessSpec.Variable.STATE.id());
		notes = (String) values.get(TransportProcessSpec.Variable.NOTES.id());
		deliveryNumber = (String) values.get(TransportProcessSpec.Variable.DELIVERY_NUMBER.id());
		packagesNumber = (Long) values.get(TransportProcessSpec.Variable.PACKAGES_NUMBER.id());
		orderedBy = (String) values.get(TransportProcessSpec.Variable.ORDERED_BY.id());
		transportNumber = (String) values.get(TransportProcessSpec.Variable.TRANSPORT_NUMBER.id());
		unloadingPlace = (String) values.get(TransportProcessSpec.Variable.UNLOADING_PLACE.id());
		// Only the date is converted, because it may arrive either as a Date or as a formatted
		// string.
		transportDate = readDate(values.get(TransportProcessSpec.Variable.DATE.id()));
		processId = (String) values.get("processId");
		activityId = (String) values.get("activityId");
	}

	/**
	 * A Date is wrapped in a DateTime in the default time zone. Any other value is cast to String
	 * and parsed with the yyyy-MM-dd HH:mm pattern, so text must match that pattern down to the
	 * minute.
	 */
	private DateTime readDate(Object value) {
		if (value instanceof Date) {
			return new DateTime((Date) value);
		} else {
			return formatter.parseDateTime((String) value);
		}
	}

	/**
	 * Builds a new map on each call, so callers can add or remove entries freely;
	 * TransportEventSource adds the date and removes the status before sending it. The map holds
	 * neither the date nor the transport number, and null fields are stored as null values.
	 */
	public Map<String, Object> contextMap() {
		Map<String, Object> context = Maps.newHashMap();
		context.put(TransportProcessSpec.Variable.CONTRACTOR.id(), contractor);
		context.put(TransportProcessSpec.Variable.TYPE.id(), type);
		context.put(TransportProcessSpec.Variable.WAREHOUSE.id(), warehouse);
		context.put(TransportProcessSpec.Variable.TRANSPORT_TYPE.id(), transportType);
		context.put(TransportProcessSpec.Variable.LOAD_TYPE.id(), loadType);
		context.put(TransportProcessSpec.Variable.SHIPPED_BY.id(), shippedBy);
		context.put(TransportProcessSpec.Variable.LICENSE_PLATE_NUMBER.id(), licensePlate);
		context.put(TransportProcessSpec.Variable.ROUTE.id(), route);
		context.put(TransportProcessSpec.Variable.STATE.id(), state);
		context.put(TransportProcessSpec.Variable.NOTES.id(), notes);
		context.put(TransportProcessSpec.Variable.DELIVERY_NUMBER.id(), deliveryNumber);
		context.put(TransportProcessSpec.Variable.PACKAGES_NUMBER.id(), packagesNumber);
		context.put(TransportProcessSpec.Variable.ORDERED_BY.id(), orderedBy);
		context.put(TransportProcessSpec.Variable.UNLOADING_PLACE.id(), unloadingPlace);
		return context;
	}

	public String getContractor() {
		return contractor;
	}

	public void setContractor(String contractor) {
		this.contractor = contractor;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public String getTransportType() {
		return transportType;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public String getLoadType() {
		return loadType;
	}

	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	public String getShippedBy() {
		return shippedBy;
	}

	public void setShippedBy(String shippedBy) {
		this.shippedBy = shippedBy;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getDeliveryNumber() {
		return deliveryNumber;
	}

	public void setDeliveryNumber(String deliveryNumber) {
		this.deliveryNumber = deliveryNumber;
	}

	public Long getPackagesNumber() {
		return packagesNumber;
	}

	public void setPackagesNumber(Long packagesNumber) {
		// A null count is stored as 0; the map constructor does not apply this rule.
		this.packagesNumber = packagesNumber == null ? 0 : packagesNumber;
	}

	public void setOrderedBy(String orderedBy) {
		this.orderedBy = orderedBy;
	}

	public String getOrderedBy() {
		return orderedBy;
	}

	/**
	 * The action name is not part of contextMap; TransportEventSource passes it separately when it
	 * accepts an activity.
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}

	public String getTransportNumber() {
		return transportNumber;
	}

	public void setTransportNumber(String transportNumber) {
		this.transportNumber = transportNumber;
	}

	public DateTime getTransportDate() {
		return transportDate;
	}

	public void setTransportDate(DateTime transportDate) {
		this.transportDate = transportDate;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getUnloadingPlace() {
		return unloadingPlace;
	}

	public void setUnloadingPlace(String unloadingPlace) {
		this.unloadingPlace = unloadingPlace;
	}
	
}
