/*
 * Holds one user who liked a feed: id, status, name, photo URL, user type and a derived name
 * color. Photo and type setters turn empty input into "", and the type-id setter also picks a
 * display color. A Feed's like list holds these objects and is serialized with them.
 */
package com.peltavio.bean;

import android.graphics.Color;

import com.peltavio.util.AppUtils;

import java.io.Serializable;

public class FeedLike implements Serializable {

	private static final long serialVersionUID = 1L;

	private String likedByuserID;
	private String likeStatus;
	private String isActive;
	private String likedByUserName;
	private String likedByProfilePhoto;
	private String likedUserTypeID;
	private int profileNameColor;

	private String likedByUserType;

	public String getLikedByuserID() {
		return likedByuserID;
	}

	public void setLikedByuserID(String likedByuserID) {
		this.likedByuserID = likedByuserID;
	}

	public String getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getLikedByUserName() {
		return likedByUserName;
	}

	public void setLikedByUserName(String likedByUserName) {
		this.likedByUserName = likedByUserName;
	}

	public String getLikedByProfilePhoto() {
		return likedByProfilePhoto;
	}

	public void setLikedByProfilePhoto(String likedByProfilePhoto) {
		// A non-empty file name becomes the fixed profile-photo base URL followed by that name;
		// empty input stores "", never null.
		if (AppUtils.stringNotEmpty(likedByProfilePhoto)) {
			this.likedByProfilePhoto = "https://www.school-portal.example/profile_photo/"
					+ likedByProfilePhoto;
		} else {
			this.likedByProfilePhoto = "";
		}
	}

	public String getLikedUserTypeID() {
		return likedUserTypeID;
	}

	/**
	 * Non-empty ids "3" to "7" set the same colors that Feed and FeedComment use. Any other
	 * non-empty id is stored but leaves the color unchanged, which is 0 on a new object.
	 */
	public void setLikedUserTypeID(String likedUserTypeID) {
		if (AppUtils.stringNotEmpty(likedUserTypeID)) {
			this.likedUserTypeID = likedUserTypeID;
			if ("6".equals(likedUserTypeID)) {
				setProfileNameColor(Color.parseColor("#D72654"));
			} else if ("5".equals(likedUserTypeID)) {
				setProfileNameColor(Color.parseColor("#5DB00D"));
			} else if ("4".equals(likedUserTypeID)) {
				setProfileNameColor(Color.parseColor("#A15706"));
			} else if ("3".equals(likedUserTypeID)) {
				setProfileNameColor(Color.parseColor("#0085c9"));
			} else if ("7".equals(likedUserTypeID)) {
				setProfileNameColor(Color.parseColor("#FF7E16"));
			}
		} else {
			// Empty input stores "" and still assigns a color, the same "#5DB00D" that type "5"
			// gets, so the name is never drawn with color 0 after this call.
			this.likedUserTypeID = "";
			setProfileNameColor(Color.parseColor("#5DB00D"));
		}
	}

	public String getLikedByUserType() {
		return likedByUserType;
	}

	public void setLikedByUserType(String likedByUserType) {
		// Normalizes empty input to "", so the getter returns null only if this setter was never
		// called.
		if (AppUtils.stringNotEmpty(likedByUserType)) {
			this.likedByUserType = likedByUserType;
		} else {
			this.likedByUserType = "";
		}
	}

	public int getProfileNameColor() {
		return profileNameColor;
	}

	public void setProfileNameColor(int profileNameColor) {
		this.profileNameColor = profileNameColor;
	}
}
