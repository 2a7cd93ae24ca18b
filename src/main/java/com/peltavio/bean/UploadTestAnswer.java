/*
 * Gathers what an answer upload sends: the student, the test, the number of questions, the
 * question ids, and the answers as a single string. The answers are one string while the question
 * ids are a list, and nothing here checks that their counts or order agree.
 */
package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answers of one student to an online test, as sent by ApiCallLegacy.uploadAnswerToServer.
 */
public class UploadTestAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studentID;
	private String answersToBeUploaded;
	/**
	 * Text, and not derived from the size of testQuestionIDs.
	 */
	private String noOfQuestion;
	/**
	 * The id list is kept by reference, not copied.
	 */
	private ArrayList<String> testQuestionIDs;
	private String testInformationID;

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getAnswersToBeUploaded() {
		return answersToBeUploaded;
	}

	public void setAnswersToBeUploaded(String answersToBeUploaded) {
		this.answersToBeUploaded = answersToBeUploaded;
	}

	public String getNoOfQuestion() {
		return noOfQuestion;
	}

	public void setNoOfQuestion(String noOfQuestion) {
		this.noOfQuestion = noOfQuestion;
	}

	public ArrayList<String> getTestQuestionIDs() {
		return testQuestionIDs;
	}

	public void setTestQuestionIDs(ArrayList<String> testQuestionIDs) {
		this.testQuestionIDs = testQuestionIDs;
	}

	public String getTestInformationID() {
		return testInformationID;
	}

	public void setTestInformationID(String testInformationID) {
		this.testInformationID = testInformationID;
	}
}
