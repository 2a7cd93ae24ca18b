/*
 * Holds three unrelated groups of fields side by side: test list data, a test question with its
 * options, and the category, user, date and time of an answered question. Nothing links the
 * groups, so any field the caller did not set reads as null. All values are text, and the answer
 * options are a list kept by reference.
 */
package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question with its answer options. Online tests use it for the test list (name, number of
 * questions, time) and for the questions of a test; the daily sheet report uses it for one
 * answered question (category, student, answer date and time).
 */
public class Question implements Serializable {

	/**
	 * Fixed, so stored copies stay readable when fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String questionID;
	private String questionName;
	/**
	 * The option list is stored as passed, not copied; ticking an option's checked flag changes
	 * the same objects this question returns.
	 */
	private ArrayList<QuestionAnswerOption> answerOptions;
	private String testInformationID;
	private String testName;
	/**
	 * The question count and the time are text, so parse them before comparing or counting down.
	 */
	private String testNoOfQuestions;
	private String testTimeDuration;
	private String categoryID;
	private String categoryName;
	private String userID;
	private String answerDate;
	private String answerTime;
	/**
	 * Stored as received; its values are not checked here.
	 */
	private String questionType;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public ArrayList<QuestionAnswerOption> getAnswerOptions() {
		return answerOptions;
	}

	public void setAnswerOptions(ArrayList<QuestionAnswerOption> answerOptions) {
		this.answerOptions = answerOptions;
	}

	public String getTestInformationID() {
		return testInformationID;
	}

	public void setTestInformationID(String testInformationID) {
		this.testInformationID = testInformationID;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getTestNoOfQuestions() {
		return testNoOfQuestions;
	}

	public void setTestNoOfQuestions(String testNoOfQuestions) {
		this.testNoOfQuestions = testNoOfQuestions;
	}

	public String getTestTimeDuration() {
		return testTimeDuration;
	}

	public void setTestTimeDuration(String testTimeDuration) {
		this.testTimeDuration = testTimeDuration;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAnswerDate() {
		return answerDate;
	}

	public void setAnswerDate(String answerDate) {
		this.answerDate = answerDate;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
}
