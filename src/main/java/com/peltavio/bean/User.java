package com.peltavio.bean;

import android.graphics.Color;

import com.peltavio.util.AppUtils;

import java.io.Serializable;

/**
 * A user as listed by search, group members, accounts, message recipients, and the users who
 * answered an event or poll. Setting the user type also sets the name colour and the
 * bracketed type label; the profile photo is stored as its full URL.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String userName;
	private String name;
	private String userPassword;
	private String userType;
	private String userIndicator;
	private int userNameColor;
	private String userProfilePhoto;
	private String userStatus;
	private String designation;
	private String parentName;
	private String childName;
	private String className;
	private String sectionName;
	private String eventAttnID;
	private String pollOption;
	private boolean selected;

	/**
	 * The user name, which is the text a recipient token shows.
	 */
	@Override
	public String toString() {
		return userName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserType() {
		return userType;
	}

	/**
	 * Types "3" to "7" also set the name colour and label, e.g. "5" gives the student green and
	 * "(Student)". Other types leave both as they were.
	 */
	public void setUserType(String userType) {
		this.userType = userType;
		if ("3".equals(userType)) {
			userNameColor = Color.parseColor("#0085c9");
			userIndicator = "(School)";
		} else if ("4".equals(userType)) {
			userNameColor = Color.parseColor("#A15706");
			userIndicator = "(Teacher)";
		} else if ("5".equals(userType)) {
			userNameColor = Color.parseColor("#5DB00D");
			userIndicator = "(Student)";
		} else if ("6".equals(userType)) {
			userNameColor = Color.parseColor("#D72654");
			userIndicator = "(Parent)";
		} else if ("7".equals(userType)) {
			userNameColor = Color.parseColor("#FF7E16");
			userIndicator = "(Other)";
		}
	}

	public String getUserProfilePhoto() {
		return userProfilePhoto;
	}

	/**
	 * Takes the photo's file name and stores the full URL, so pass a bare name, not a URL. Empty
	 * input stores "".
	 */
	public void setUserProfilePhoto(String userProfilePhoto) {
		if (AppUtils.stringNotEmpty(userProfilePhoto)) {
			this.userProfilePhoto = "https://www.school-portal.example/profile_photo/" + userProfilePhoto;
		} else {
			this.userProfilePhoto = "";
		}
	}

	public String getUserIndicator() {
		return userIndicator;
	}

	public int getUserNameColor() {
		return userNameColor;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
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

	public String getEventAttnID() {
		return eventAttnID;
	}

	public void setEventAttnID(String eventAttnID) {
		this.eventAttnID = eventAttnID;
	}

	public String getPollOption() {
		return pollOption;
	}

	public void setPollOption(String pollOption) {
		this.pollOption = pollOption;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
