package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class of the school (e.g. "5") with one of its sections, as used by the attendance, online
 * test and diary screens. The same object stands for a class section subject row of the
 * offline attendance cache; credits are that subject's credits.
 */
public class Class implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classID;
	private String className;
	private String sectionName;
	private String classSectionId;
	private String classSectionSubjectId;
	private String credits;
	private String schoolID;
	private boolean selected;
	private ArrayList<Section> peltavioSections;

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

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getClassSectionId() {
		return classSectionId;
	}

	public void setClassSectionId(String classSectionId) {
		this.classSectionId = classSectionId;
	}

	public String getClassSectionSubjectId() {
		return classSectionSubjectId;
	}

	public void setClassSectionSubjectId(String classSectionSubjectId) {
		this.classSectionSubjectId = classSectionSubjectId;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ArrayList<Section> getPeltavioSections() {
		return peltavioSections;
	}

	public void setPeltavioSections(ArrayList<Section> peltavioSections) {
		this.peltavioSections = peltavioSections;
	}
}
