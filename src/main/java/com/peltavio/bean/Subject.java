package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A subject of the school, shown in the subject spinners and the subject picker of diary
 * creation. As a request it carries the user and the chosen subject IDs.
 */
public class Subject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subjectID;
	private String subjectName;
	private boolean subjectSelected;
	private String loggedInUserID;
	private ArrayList<String> subjectIDList;

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public boolean isSubjectSelected() {
		return subjectSelected;
	}

	public void setSubjectSelected(boolean subjectSelected) {
		this.subjectSelected = subjectSelected;
	}

	public String getLoggedInUserID() {
		return loggedInUserID;
	}

	public void setLoggedInUserID(String loggedInUserID) {
		this.loggedInUserID = loggedInUserID;
	}

	public ArrayList<String> getSubjectIDList() {
		return subjectIDList;
	}

	public void setSubjectIDList(ArrayList<String> subjectIDList) {
		this.subjectIDList = subjectIDList;
	}
}
