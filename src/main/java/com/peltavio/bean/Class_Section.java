/*
 * Serves both as one picker row and as a request, so which fields are filled depends on the use.
 * The selected flags are strings rather than booleans, and the ID list stays null until a setter
 * installs one; nothing here ties the flags to the option type or fills the list from the selected
 * rows.
 */
package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the class and section picker of diary creation: option type 1 is a class row, 2 a
 * section row under it. The selected flags hold "yes" or "no". As a request it carries the
 * user and the chosen class section IDs.
 */
public class Class_Section implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String classID;
	private String className;
	private String sectionID;
	private String sectionName;
	private String classSectionID;
	/**
	 * An int, so it reads 0 until set, never null.
	 */
	private int sectionCount;
	/**
	 * Starts at 0, which is neither the class value 1 nor the section value 2, so an unset row
	 * matches neither kind.
	 */
	private int optionType;
	/**
	 * Strings, so a caller compares them with equals against "yes" or "no"; an unset flag is null,
	 * which matches neither.
	 */
	private String classSelected;
	private String sectionSelected;
	private ArrayList<String> classSectionIDs;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSectionID() {
		return sectionID;
	}

	public void setSectionID(String sectionID) {
		this.sectionID = sectionID;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getClassSectionID() {
		return classSectionID;
	}

	public void setClassSectionID(String classSectionID) {
		this.classSectionID = classSectionID;
	}

	public int getSectionCount() {
		return sectionCount;
	}

	public void setSectionCount(int sectionCount) {
		this.sectionCount = sectionCount;
	}

	public int getOptionType() {
		return optionType;
	}

	public void setOptionType(int optionType) {
		this.optionType = optionType;
	}

	public String getClassSelected() {
		return classSelected;
	}

	public void setClassSelected(String classSelected) {
		this.classSelected = classSelected;
	}

	public String getSectionSelected() {
		return sectionSelected;
	}

	public void setSectionSelected(String sectionSelected) {
		this.sectionSelected = sectionSelected;
	}

	public ArrayList<String> getClassSectionIDs() {
		return classSectionIDs;
	}

	public void setClassSectionIDs(ArrayList<String> classSectionIDs) {
		this.classSectionIDs = classSectionIDs;
	}
}
