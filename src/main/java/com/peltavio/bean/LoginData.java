package com.peltavio.bean;

import java.io.Serializable;

/**
 * Saved login of the current user (AppInfoInPreference keeps it serialized). A message of "1"
 * means a valid login, "logged_out" an ended session that still remembers the user name and
 * password for the login screen.
 */
public class LoginData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private boolean loggedInStatus;
	private String userName;
	private String passWord;
	private String userID;
	private String userTypeID;
	private String schoolId;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isLoggedInStatus() {
		return loggedInStatus;
	}

	public void setLoggedInStatus(boolean loggedInStatus) {
		this.loggedInStatus = loggedInStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserTypeID() {
		return userTypeID;
	}

	public void setUserTypeID(String userTypeID) {
		this.userTypeID = userTypeID;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
}
