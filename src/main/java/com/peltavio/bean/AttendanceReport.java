/*
 * Carries an attendance report request and its answer as plain fields: the student, the asking
 * user, the date range and class section IDs go in, and day counts and percentages come back.
 * Counts are strings and percentages floats, so a caller parses the counts before any sums, and
 * nothing here checks that the counts add up to totalDays or that the percentages reach 100.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * Attendance report of one student over a date range: the request (student, dates, class
 * section) and the day counts and percentages the server returns for the pie chart.
 */
public class AttendanceReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studentID;
	/**
	 * Kept apart from studentID, so the user asking and the student reported on can differ.
	 */
	private String loggedInUserID;
	private String loggedInUserTypeID;
	private String startDate;
	private String endDate;
	/**
	 * The accessors keep the underscore names (getClass_id, setClass_id), so renaming a field
	 * means renaming its getter and setter with it.
	 */
	private String class_id;
	private String class_section_id;
	private String class_section_subject_id;
	private String totalDays;
	private String presentDays;
	private String lateDays;
	private String absentDays;
	/**
	 * A fourth count beside present, late and absent; it has no matching percentage field.
	 */
	private String unasignedDays;
	/**
	 * Floats start at 0.0 until set, so an unfilled report reads as zero percent, never null; any
	 * rounding of a value like 83.33 is left to whoever displays it.
	 */
	private float presentPercentage;
	private float latePercentage;
	private float absentPercentage;

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getLoggedInUserID() {
		return loggedInUserID;
	}

	public void setLoggedInUserID(String loggedInUserID) {
		this.loggedInUserID = loggedInUserID;
	}

	public String getLoggedInUserTypeID() {
		return loggedInUserTypeID;
	}

	public void setLoggedInUserTypeID(String loggedInUserTypeID) {
		this.loggedInUserTypeID = loggedInUserTypeID;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_section_id() {
		return class_section_id;
	}

	public void setClass_section_id(String class_section_id) {
		this.class_section_id = class_section_id;
	}

	public String getClass_section_subject_id() {
		return class_section_subject_id;
	}

	public void setClass_section_subject_id(String class_section_subject_id) {
		this.class_section_subject_id = class_section_subject_id;
	}

	public String getTotalDays() {
		return totalDays;
	}

	public void setTotalDays(String totalDays) {
		this.totalDays = totalDays;
	}

	public String getPresentDays() {
		return presentDays;
	}

	public void setPresentDays(String presentDays) {
		this.presentDays = presentDays;
	}

	public String getLateDays() {
		return lateDays;
	}

	public void setLateDays(String lateDays) {
		this.lateDays = lateDays;
	}

	public String getAbsentDays() {
		return absentDays;
	}

	public void setAbsentDays(String absentDays) {
		this.absentDays = absentDays;
	}

	public String getUnasignedDays() {
		return unasignedDays;
	}

	public void setUnasignedDays(String unasignedDays) {
		this.unasignedDays = unasignedDays;
	}

	public float getPresentPercentage() {
		return presentPercentage;
	}

	public void setPresentPercentage(float presentPercentage) {
		this.presentPercentage = presentPercentage;
	}

	public float getLatePercentage() {
		return latePercentage;
	}

	public void setLatePercentage(float latePercentage) {
		this.latePercentage = latePercentage;
	}

	public float getAbsentPercentage() {
		return absentPercentage;
	}

	public void setAbsentPercentage(float absentPercentage) {
		this.absentPercentage = absentPercentage;
	}
}
