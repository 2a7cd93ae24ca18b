/*
 * Carries a student's id, name, class and section with a selection flag, plus the list of that
 * student's parents, each Parent holding its own flag. Selecting the student does not change the
 * parents' flags, and the reverse is also true; the two are set independently.
 */
package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A student offered when adding members to a diary, with the parents that can be added with
 * the student.
 */
public class Student implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studentID;
	private String studentName;
	private String className;
	private String sectionName;
	private boolean studentSelected;
	/**
	 * The parent list is kept by reference and is null until set, so check for null before
	 * iterating it.
	 */
	private ArrayList<Parent> peltavio_Parents;

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public boolean isStudentSelected() {
		return studentSelected;
	}

	public void setStudentSelected(boolean studentSelected) {
		this.studentSelected = studentSelected;
	}

	public ArrayList<Parent> getPeltavio_Parents() {
		return peltavio_Parents;
	}

	public void setPeltavio_Parents(ArrayList<Parent> peltavio_Parents) {
		this.peltavio_Parents = peltavio_Parents;
	}
}
