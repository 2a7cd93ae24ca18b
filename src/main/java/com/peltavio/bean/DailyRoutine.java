package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A daily sheet (routine) entry a teacher adds for students: the category, the chosen
 * question IDs, the students and the date and time. A stored entry, as listed for one student,
 * also carries its id and the question with its options (the answered ones checked).
 */
public class DailyRoutine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String teacherID;
	private ArrayList<String> selectedUserIDList;
	private ArrayList<String> formattedQuestionID;
	private String selectedDate;
	private String time;
	private String dailyRoutineCategoryID;
	private String dailyRoutineStudentID;
	private Question question;

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public ArrayList<String> getSelectedUserIDList() {
		return selectedUserIDList;
	}

	public void setSelectedUserIDList(ArrayList<String> selectedUserIDList) {
		this.selectedUserIDList = selectedUserIDList;
	}

	public ArrayList<String> getFormattedQuestionID() {
		return formattedQuestionID;
	}

	public void setFormattedQuestionID(ArrayList<String> formattedQuestionID) {
		this.formattedQuestionID = formattedQuestionID;
	}

	public String getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDailyRoutineCategoryID() {
		return dailyRoutineCategoryID;
	}

	public void setDailyRoutineCategoryID(String dailyRoutineCategoryID) {
		this.dailyRoutineCategoryID = dailyRoutineCategoryID;
	}

	public String getDailyRoutineStudentID() {
		return dailyRoutineStudentID;
	}

	public void setDailyRoutineStudentID(String dailyRoutineStudentID) {
		this.dailyRoutineStudentID = dailyRoutineStudentID;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}
}
