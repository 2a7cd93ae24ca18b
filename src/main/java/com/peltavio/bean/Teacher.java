/*
 * Holds a teacher's id and name with a selection flag that starts false; all three are set and
 * read through plain accessors.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * A teacher offered when adding members to a diary.
 */
public class Teacher implements Serializable {

	private static final long serialVersionUID = 1L;

	private String teacherID;
	private String teacherName;
	/**
	 * The flag is serialized with the object, so a passed copy keeps the selection state.
	 */
	private boolean selected;

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
