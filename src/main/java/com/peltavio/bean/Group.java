/*
 * Describes one group for selection and display: its ID, name, description, image, creator flag, a
 * selection state, and the parent and student ID lists. Every setter stores its argument unchanged
 * except setGroupID, which trims it.
 */
package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean for Group Details
 * 
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Held as an int, unlike the String IDs beside it; getUserId and setUserId read and write this
	 * capitalised field.
	 */
	private int UserId;
	private String groupID;
	private String loggedInUserID;
	private String groupName;
	private String groupDescripction;
	private String groupImage;
	private String groupCreatedByLoggedInUser;
	/**
	 * Selection flag, read through isSelected and false until set.
	 */
	private boolean isSelected;
	/**
	 * Both ID lists are kept by reference, so a caller that changes a list after passing it in
	 * changes this group too; each list is null until set.
	 */
	private ArrayList<String> parentIDs;
	private ArrayList<String> studentIDs;
	private int status;

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return UserId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		// Surrounding whitespace is cut, so " 12 " is stored as "12"; a null argument throws
		// NullPointerException from trim.
		this.groupID = groupID.trim();
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLoggedInUserID() {
		return loggedInUserID;
	}

	public void setLoggedInUserID(String loggedInUserID) {
		this.loggedInUserID = loggedInUserID;
	}

	public String getGroupDescripction() {
		return groupDescripction;
	}

	public void setGroupDescripction(String groupDescripction) {
		this.groupDescripction = groupDescripction;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public String getGroupCreatedByLoggedInUser() {
		return groupCreatedByLoggedInUser;
	}

	public void setGroupCreatedByLoggedInUser(String groupCreatedByLoggedInUser) {
		this.groupCreatedByLoggedInUser = groupCreatedByLoggedInUser;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public ArrayList<String> getParentIDs() {
		return parentIDs;
	}

	public void setParentIDs(ArrayList<String> parentIDs) {
		this.parentIDs = parentIDs;
	}

	public ArrayList<String> getStudentIDs() {
		return studentIDs;
	}

	public void setStudentIDs(ArrayList<String> studentIDs) {
		this.studentIDs = studentIDs;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
