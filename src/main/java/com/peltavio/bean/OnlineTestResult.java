/*
 * Holds one row of an online test result as plain text fields. Each field is set and read through
 * accessors with no checks or conversion. Every value, counts and marks included, is a String, so
 * arithmetic or sorting by score needs parsing first. A field that was never set reads as null.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * Result of one student in one online test, as listed by the result screens.
 */
public class OnlineTestResult implements Serializable {

	/**
	 * Fixed at 1, so adding or removing fields does not change the stream class id; serialized
	 * copies made before such a change still read back, with any new fields left at their
	 * defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String testInformationTitle;
	private String studentName;
	private String rollNumber;
	private String testAttemptedDate;
	/**
	 * The counts and marks are kept as the text received; nothing here checks that answered plus
	 * unanswered equals the total, or that right plus wrong equals answered.
	 */
	private String totalQuestion;
	private String answeredQuestion;
	private String unAnsweredQuestion;
	private String rightAnswered;
	private String wrongAnswered;
	private String totalMarks;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getTestInformationTitle() {
		return testInformationTitle;
	}

	public void setTestInformationTitle(String testInformationTitle) {
		this.testInformationTitle = testInformationTitle;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getRollNumber() {
		return rollNumber;
	}

	public void setRollNumber(String rollNumber) {
		this.rollNumber = rollNumber;
	}

	public String getTestAttemptedDate() {
		return testAttemptedDate;
	}

	public void setTestAttemptedDate(String testAttemptedDate) {
		this.testAttemptedDate = testAttemptedDate;
	}

	public String getTotalQuestion() {
		return totalQuestion;
	}

	public void setTotalQuestion(String totalQuestion) {
		this.totalQuestion = totalQuestion;
	}

	public String getAnsweredQuestion() {
		return answeredQuestion;
	}

	public void setAnsweredQuestion(String answeredQuestion) {
		this.answeredQuestion = answeredQuestion;
	}

	public String getUnAnsweredQuestion() {
		return unAnsweredQuestion;
	}

	public void setUnAnsweredQuestion(String unAnsweredQuestion) {
		this.unAnsweredQuestion = unAnsweredQuestion;
	}

	public String getRightAnswered() {
		return rightAnswered;
	}

	public void setRightAnswered(String rightAnswered) {
		this.rightAnswered = rightAnswered;
	}

	public String getWrongAnswered() {
		return wrongAnswered;
	}

	public void setWrongAnswered(String wrongAnswered) {
		this.wrongAnswered = wrongAnswered;
	}

	public String getTotalMarks() {
		return totalMarks;
	}

	public void setTotalMarks(String totalMarks) {
		this.totalMarks = totalMarks;
	}
}
