/*
 * Holds one section's id and name plus the id of its class and section pair, all text set and read
 * through plain accessors.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * A section of a class; classSectionID identifies the class and section pair.
 */
public class Section implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sectionID;
	private String sectionName;
	/**
	 * Kept separately from sectionID; the two are set independently, and nothing here derives one
	 * from the other.
	 */
	private String classSectionID;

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
}
