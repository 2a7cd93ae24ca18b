/*
 * Holds one user's attendance answer for an event feed: which option they chose, its id, a status
 * and a count. Every field is a String stored exactly as given, with no checks or derived values.
 */
package com.peltavio.bean;

import java.io.Serializable;

public class FeedEventConfirmation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedID;
	private String userID;
	private String eventAttendingOption;
	private String eventAttendingStatus;
	/**
	 * The count is kept as text, so callers must parse it before doing any arithmetic, and should
	 * expect null when it was never set.
	 */
	private String eventAttendingStatusCount;
	private String eventAttendingOptionID;

	public String getEventAttendingStatus() {
		return eventAttendingStatus;
	}

	public void setEventAttendingStatus(String eventAttendingStatus) {
		this.eventAttendingStatus = eventAttendingStatus;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getEventAttendingOption() {
		return eventAttendingOption;
	}

	public void setEventAttendingOption(String eventAttendingOption) {
		this.eventAttendingOption = eventAttendingOption;
	}

	public String getEventAttendingStatusCount() {
		return eventAttendingStatusCount;
	}

	public void setEventAttendingStatusCount(String eventAttendingStatusCount) {
		this.eventAttendingStatusCount = eventAttendingStatusCount;
	}

	public String getEventAttendingOptionID() {
		return eventAttendingOptionID;
	}

	public void setEventAttendingOptionID(String eventAttendingOptionID) {
		this.eventAttendingOptionID = eventAttendingOptionID;
	}
}
