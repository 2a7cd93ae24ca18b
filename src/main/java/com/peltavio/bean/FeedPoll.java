/*
 * Carries one poll option of a feed item together with its voting state, with every ID, count and
 * flag kept as a String exactly as set. The accessors are plain field reads and writes with no
 * checks or conversion, so a count must be parsed by whoever needs it as a number.
 */
package com.peltavio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Bean to represent FeedPoll Details
 * 
 */
public class FeedPoll implements Serializable {
	/**
	 * Fixed stream version: Java serialization reads older streams into this class only while it
	 * stays 1L and field changes remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String feedID;
	private String feedPollOptionID;
	private String option;
	private String status;
	private String votedByCurrentUser;
	private String userID;
	private String pollOptionSelectedCount;
	private String selectedOptionID;
	private String selectedOptionCountAfterSelection;
	/**
	 * Users attached to this option. The setter keeps the caller's list object itself, so later
	 * changes to that list show through getPollUsers. The field is null until set.
	 */
	private List<User> pollUsers;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getFeedPollOptionID() {
		return feedPollOptionID;
	}

	public void setFeedPollOptionID(String feedPollOptionID) {
		this.feedPollOptionID = feedPollOptionID;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVotedByCurrentUser() {
		return votedByCurrentUser;
	}

	public void setVotedByCurrentUser(String votedByCurrentUser) {
		this.votedByCurrentUser = votedByCurrentUser;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPollOptionSelectedCount() {
		return pollOptionSelectedCount;
	}

	public void setPollOptionSelectedCount(String pollOptionSelectedCount) {
		this.pollOptionSelectedCount = pollOptionSelectedCount;
	}

	public String getSelectedOptionID() {
		return selectedOptionID;
	}

	public void setSelectedOptionID(String selectedOptionID) {
		this.selectedOptionID = selectedOptionID;
	}

	public String getSelectedOptionCountAfterSelection() {
		return selectedOptionCountAfterSelection;
	}

	public void setSelectedOptionCountAfterSelection(String selectedOptionCountAfterSelection) {
		this.selectedOptionCountAfterSelection = selectedOptionCountAfterSelection;
	}

	public List<User> getPollUsers() {
		return pollUsers;
	}

	public void setPollUsers(List<User> pollUsers) {
		this.pollUsers = pollUsers;
	}
}
