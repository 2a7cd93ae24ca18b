/*
 * Holds either an event's details or one answer option, and since both uses share this class, an
 * instance fills only the fields its use needs and leaves the rest null or false. Dates and times
 * are kept as separate strings with no parsing or checks here, so an end before the start is not
 * caught.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * The event of an event feed (title, text, start and end), or one answer option of an event
 * ("going", "not going" ...) with whether the user picked it.
 */
public class FeedEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String eventContent;
	private String startDate;
	private String startTime;
	private String endDate;
	private String endTime;
	/**
	 * Kept apart from the option fields; set and read as a plain string with no fixed values here.
	 */
	private String status;
	private String optionID;
	private String optionName;
	/**
	 * Starts false, so an option reads as unpicked until setIsOptionSelected(true); the getter is
	 * isOptionSelected, with no "Is" in its name.
	 */
	private boolean isOptionSelected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEventContent() {
		return eventContent;
	}

	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOptionID() {
		return optionID;
	}

	public void setOptionID(String optionID) {
		this.optionID = optionID;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public boolean isOptionSelected() {
		return isOptionSelected;
	}

	public void setIsOptionSelected(boolean isOptionSelected) {
		this.isOptionSelected = isOptionSelected;
	}
}
