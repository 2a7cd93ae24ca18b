/*
 * Holds one notification for display and turns raw values into ready-to-show text as they are set.
 * The type picks a verb phrase, the user type picks a name color, the photo file name becomes a
 * full URL, and the time and message get wrapping text. Because some setters also write a second
 * field, a later setNotificationType or setUserTypeID can replace a description or color that was
 * set directly. setUserName and setUserTypeID throw when AppUtils.stringNotEmpty rejects their
 * input, so whatever builds these objects must supply both.
 */
package com.peltavio.bean;

import android.graphics.Color;

import com.peltavio.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Notification implements Serializable{
	
	/**
	 * Kept fixed so that earlier serialized instances still load; if it changes, Java rejects
	 * those streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 1l;

	private String userProfilePhoto;
	private String userName;
	private String userProfile;
	private String notificationMessage;
    /**
     * Each entry is itself a Notification, so one notification can carry the other users it
     * covers; the list is stored and returned as the same object, not copied.
     */
    private ArrayList<Notification> notifiedUsersList;
	private String notificationType;
	private String notificationFormattedTime;
	private String notificationID;
	private String feedID;
	private String userID;
	private String userTypeID;
	/**
	 * Written as a side effect of setUserTypeID; it stays 0 if no user type ID matching a case has
	 * been set and nothing set it directly.
	 */
	private int userNameColor;
	/**
	 * Verb phrase shown after the user's name, filled in by setNotificationType.
	 */
	private String notificationTypeDescripction;
	private String limit;
	private String isRead;
	private String childName;
	private String schoolName;
	private String attnID;
	private String attendanceDate;
	private String absentReason;
	private String dailySheetActivityOnDate;
	private String dailySheetActivityOnTime;
	
	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}

	public String getFeedID() {
		return feedID;
	}
	
	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}
	
	public String getNotificationType() {
		return notificationType;
	}

	/**
	 * Stores the type and picks a phrase padded with spaces, so it can sit between a name and the
	 * next words; for example "like" gives " liked your feed ". An accepted type that matches no
	 * case is still stored, but the earlier description stays. A rejected value stores "" for the
	 * type and also leaves the description as it was.
	 */
	public void setNotificationType(String notificationType) {
		if(AppUtils.stringNotEmpty(notificationType)) {
			this.notificationType = notificationType;

			if("poll".equals(notificationType))
                setNotificationTypeDescripction(" posted a poll ");
            else if("announcement".equals(notificationType))
                setNotificationTypeDescripction(" announced ");
            else if("announcementcancel".equals(notificationType))
                setNotificationTypeDescripction(" cancelled announcement ");
            else if("event".equals(notificationType))
                setNotificationTypeDescripction(" posted an event ");
            else if("eventcancel".equals(notificationType))
                setNotificationTypeDescripction("  cancelled event");
            else if("feedshare".equals(notificationType))
            	setNotificationTypeDescripction(" shared your feed ");
            else if("like".equals(notificationType))
            	setNotificationTypeDescripction(" liked your feed ");
			else if("comment".equals(notificationType))
				setNotificationTypeDescripction(" commented on your feed ");
			else if("commentlike".equals(notificationType))
				setNotificationTypeDescripction(" liked your comment ");
			else if("daily_routine".equals(notificationType))
				setNotificationTypeDescripction(" a routine has been added for your child on ");
			else if("student_absent".equals(notificationType))
				setNotificationTypeDescripction(" was absent on ");
			else if("student_present".equals(notificationType))
				setNotificationTypeDescripction(" was present on ");
			else if("student_late".equals(notificationType))
				setNotificationTypeDescripction(" was late on ");
			else if("child_absent".equals(notificationType))
				setNotificationTypeDescripction(" parent changed absent reason on ");
			else if("post".equals(notificationType))
				setNotificationTypeDescripction(" posted");
				else if("picture".equals(notificationType))
					setNotificationTypeDescripction(" posted an image");
				else  if("file".equals(notificationType))
					setNotificationTypeDescripction(" posted a file");
				else if("message".equals(notificationType))
					setNotificationTypeDescripction(" sent you a message");
		}
		else
			this.notificationType = "";
	}

	public String getNotificationMessage() {
		return notificationMessage;
	}

	/**
	 * Wraps an accepted message in double quotes, so hi is stored as "hi" with the quote
	 * characters included. A rejected value is stored as an empty string rather than null.
	 */
	public void setNotificationMessage(String notificationMessage) {
		
		if(AppUtils.stringNotEmpty(notificationMessage))
			this.notificationMessage = "\"" + notificationMessage + "\"".trim();
		else
			this.notificationMessage = "";
	
	}
	
	public ArrayList<Notification> getNotifiedUsersList() {
		return notifiedUsersList;
	}

	public void setNotifiedUsersList(
			ArrayList<Notification> notifiedUsersList) {
		this.notifiedUsersList = notifiedUsersList;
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

	/**
	 * Unlike the setters that fall back to "", a rejected name throws IllegalArgumentException, so
	 * callers must check the name first or catch the exception.
	 */
	public void setUserName(String userName) {
		
		if(AppUtils.stringNotEmpty(userName))
			this.userName = userName;
		else
			throw new IllegalArgumentException("User Name Can't be null");
				
	}

	public String getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(String userProfile) {
		this.userProfile = userProfile;
	}

	public String getUserTypeID() {
		return userTypeID;
	}

	/**
	 * Stores the ID and derives userNameColor from it through Color.parseColor, with a case for
	 * each ID from "3" to "7". Any other accepted ID keeps the previous color. A rejected ID
	 * throws IllegalArgumentException before anything is stored.
	 */
	public void setUserTypeID(String userTypeID) {
		if(AppUtils.stringNotEmpty(userTypeID)) {
			this.userTypeID = userTypeID;
			
			if("3".equals(userTypeID))
				setUserNameColor(Color.parseColor("#0085c9"));
			else if("4".equals(userTypeID))
				setUserNameColor(Color.parseColor("#A15706"));
			else if("6".equals(userTypeID))
				setUserNameColor(Color.parseColor("#D72654"));
			else if("5".equals(userTypeID))
				setUserNameColor(Color.parseColor("#5DB00D"));
			else if("7".equals(userTypeID))
				setUserNameColor(Color.parseColor("#FF7E16"));
		}
		else
			throw new IllegalArgumentException("User Type id can't be null");
		
	}
	
	public String getUserProfilePhoto() {
		return userProfilePhoto;
	}


	/**
	 * Stores a full URL by putting a fixed profile-photo base address in front of the accepted
	 * value, so callers pass only the file name; a value that is already a complete URL would end
	 * up with the address twice. A rejected value becomes "".
	 */
	public void setUserProfilePhoto(String userProfilePhoto) {
		
		if(AppUtils.stringNotEmpty(userProfilePhoto)) {
			String userProfileURL = "https://www.feedhost.example/profile_photo/" + userProfilePhoto;
			this.userProfilePhoto = userProfileURL;
		}
		else
			this.userProfilePhoto = "";
		
	}
	
	public String getNotificationFormattedTime() {
		return notificationFormattedTime;
	}


	/**
	 * Wraps the relative time for display, so "5 minutes" is stored as "About 5 minutes ago"; a
	 * rejected value is stored as "".
	 */
	public void setNotificationFormattedTime(String notificationFormattedTime) {
		if(AppUtils.stringNotEmpty(notificationFormattedTime))
			this.notificationFormattedTime = "About " + notificationFormattedTime + " ago";
		else
			this.notificationFormattedTime = "";
	}

	public int getUserNameColor() {
		return userNameColor;
	}

	public void setUserNameColor(int userNameColor) {
		this.userNameColor = userNameColor;
	}

	public String getNotificationTypeDescripction() {
		return notificationTypeDescripction;
	}


	
	/**
	 * Plain assignment, but setNotificationType also calls it, so a later setNotificationType with
	 * a recognized type replaces whatever was set here.
	 */
	public void setNotificationTypeDescripction(String notificationTypeDescripction) {
		
		this.notificationTypeDescripction = notificationTypeDescripction;
		
	}

	public String getLimit() {
		return limit;
	}


	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getIsRead() {
		return isRead;
	}


	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getAttnID() {
		return attnID;
	}

	public void setAttnID(String attnID) {
		this.attnID = attnID;
	}

	public String getAttendanceDate() {
		return attendanceDate;
	}

	public void setAttendanceDate(String attendanceDate) {
		this.attendanceDate = attendanceDate;
	}

	public String getAbsentReason() {
		return absentReason;
	}

	public void setAbsentReason(String absentReason) {
		this.absentReason = absentReason;
	}

	public String getDailySheetActivityOnDate() {
		return dailySheetActivityOnDate;
	}

	public void setDailySheetActivityOnDate(String dailySheetActivityOnDate) {
		this.dailySheetActivityOnDate = dailySheetActivityOnDate;
	}

	public String getDailySheetActivityOnTime() {
		return dailySheetActivityOnTime;
	}

	public void setDailySheetActivityOnTime(String dailySheetActivityOnTime) {
		this.dailySheetActivityOnTime = dailySheetActivityOnTime;
	}
}
