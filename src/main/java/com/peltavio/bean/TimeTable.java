/*
 * One class serves as both request and result. As a request it carries the user, user type,
 * school, class and class section, or the period to fill. As a result it holds a period number
 * with its day, subject and teacher, by id and by name. Every field is text and set independently,
 * so fields unused by the current role stay null.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * A time table request: the class section to load, or the subject to put in one period. As read
 * back, one period of one day (or one subject a period can take) with its subject and teacher.
 */
public class TimeTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String userTypeID;
	private String schoolID;
	private String classID;
	private String classSectionID;
	private String timeTableID;
	private String timeTableDetailsID;
	/**
	 * periodNumber and day are text; parse them before sorting or comparing, since string order
	 * puts "10" before "2".
	 */
	private String periodNumber;
	private String subjectID;
	/**
	 * The ids and their names are held apart, so changing subjectID does not update subjectName;
	 * set both when moving a subject.
	 */
	private String teacherID;
	private String day;
	private String subjectName;
	private String teacherName;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserTypeID() {
		return userTypeID;
	}

	public void setUserTypeID(String userTypeID) {
		this.userTypeID = userTypeID;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassSectionID() {
		return classSectionID;
	}

	public void setClassSectionID(String classSectionID) {
		this.classSectionID = classSectionID;
	}

	public String getTimeTableID() {
		return timeTableID;
	}

	public void setTimeTableID(String timeTableID) {
		this.timeTableID = timeTableID;
	}

	public String getTimeTableDetailsID() {
		return timeTableDetailsID;
	}

	public void setTimeTableDetailsID(String timeTableDetailsID) {
		this.timeTableDetailsID = timeTableDetailsID;
	}

	public String getPeriodNumber() {
		return periodNumber;
	}

	public void setPeriodNumber(String periodNumber) {
		this.periodNumber = periodNumber;
	}

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
}
