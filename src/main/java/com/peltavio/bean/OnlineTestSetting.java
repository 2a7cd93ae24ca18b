/*
 * Carries the setup of one online test as plain fields behind accessors. Flags and numbers are
 * kept as text, except the attempt count, which is an int and so reads as 0, not null, when it was
 * never set.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * Settings of an online test, shown before the test starts. The yes/no flags hold "yes" or
 * "no" as sent by the server; the test time is in minutes.
 */
public class OnlineTestSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private String testInfoID;
	private String questionCount;
	private String testIsTimeBound;
	/**
	 * testIsTimeBound and testTime are stored independently; nothing here ties the minutes to the
	 * flag, so a caller must check the flag itself before using the time.
	 */
	private String testTime;
	private String isQuesHaveNegMarking;
	private String isQuesHaveNegMarkingForAll;
	/**
	 * negativeMark is text like the other numbers and is kept whatever the two negative marking
	 * flags hold, so parse it and check the flags before applying it.
	 */
	private String negativeMark;
	private String isMutilAttempt;
	private int testAttemptCount;

	public String getTestInfoID() {
		return testInfoID;
	}

	public void setTestInfoID(String testInfoID) {
		this.testInfoID = testInfoID;
	}

	public String getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}

	public String getTestIsTimeBound() {
		return testIsTimeBound;
	}

	public void setTestIsTimeBound(String testIsTimeBound) {
		this.testIsTimeBound = testIsTimeBound;
	}

	public String getTestTime() {
		return testTime;
	}

	public void setTestTime(String testTime) {
		this.testTime = testTime;
	}

	public String getIsQuesHaveNegMarking() {
		return isQuesHaveNegMarking;
	}

	public void setIsQuesHaveNegMarking(String isQuesHaveNegMarking) {
		this.isQuesHaveNegMarking = isQuesHaveNegMarking;
	}

	public String getIsQuesHaveNegMarkingForAll() {
		return isQuesHaveNegMarkingForAll;
	}

	public void setIsQuesHaveNegMarkingForAll(String isQuesHaveNegMarkingForAll) {
		this.isQuesHaveNegMarkingForAll = isQuesHaveNegMarkingForAll;
	}

	public String getNegativeMark() {
		return negativeMark;
	}

	public void setNegativeMark(String negativeMark) {
		this.negativeMark = negativeMark;
	}

	public String getIsMutilAttempt() {
		return isMutilAttempt;
	}

	public void setIsMutilAttempt(String isMutilAttempt) {
		this.isMutilAttempt = isMutilAttempt;
	}

	public int getTestAttemptCount() {
		return testAttemptCount;
	}

	public void setTestAttemptCount(int testAttemptCount) {
		this.testAttemptCount = testAttemptCount;
	}
}
