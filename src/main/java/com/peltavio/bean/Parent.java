/*
 * Holds one parent's id and display name with a selection flag, false until set, that is
 * serialized along with the id and name.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * A parent of a student, offered together with the student when adding diary members.
 */
public class Parent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parentID;
	private String parentName;
	private boolean parentSelected;

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public boolean isParentSelected() {
		return parentSelected;
	}

	public void setParentSelected(boolean parentSelected) {
		this.parentSelected = parentSelected;
	}
}
