/*
 * Holds one comment on a feed: its text, author, timestamp text, like count and likers. The
 * setters store values as given, with two exceptions: setCommentedUserProfilePic expands a file
 * name into a full URL, and setCommentUserTypeID also derives the author's name color. Objects of
 * this class are serialized together with the Feed lists that hold them.
 */
package com.peltavio.bean;

import android.graphics.Color;

import com.peltavio.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentID;
	private String feedID;
	private String comment;
	private String commentLikeCount;
	private String commentStatus;

	private String formattedCommentTime;

	private String commentedUserID;
	private String commentedUserProfileName;
	private String commentedUserProfilePic;

	private ArrayList<FeedCommentsLikedByUser> feedCommentsLikedByUserList;

	// Color In Comments
	private String commentUserTypeID;
	/**
	 * ARGB int set only by setCommentUserTypeID for ids "3" to "7"; it stays 0 for a new comment
	 * with any other id.
	 */
	private int profileNameColor;

	private String message;

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentLikeCount() {
		return commentLikeCount;
	}

	public void setCommentLikeCount(String commentLikeCount) {
		this.commentLikeCount = commentLikeCount;
	}

	public String getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}

	public String getFormattedCommentTime() {
		return formattedCommentTime;
	}

	public void setFormattedCommentTime(String formattedCommentTime) {
		this.formattedCommentTime = formattedCommentTime;
	}

	public String getCommentedUserID() {
		return commentedUserID;
	}

	public void setCommentedUserID(String commentedUserID) {
		this.commentedUserID = commentedUserID;
	}

	public String getCommentedUserProfileName() {
		return commentedUserProfileName;
	}

	public void setCommentedUserProfileName(String commentedUserProfileName) {
		this.commentedUserProfileName = commentedUserProfileName;
	}

	public String getCommentedUserProfilePic() {
		return commentedUserProfilePic;
	}

	/**
	 * A non-empty file name is prefixed with the fixed profile-photo base URL; empty input stores
	 * "", so the getter never returns the bare file name.
	 */
	public void setCommentedUserProfilePic(String commentedUserProfilePic) {
		if (AppUtils.stringNotEmpty(commentedUserProfilePic)) {
			this.commentedUserProfilePic = "https://www.school-portal.example/profile_photo/"
					+ commentedUserProfilePic;
		} else {
			this.commentedUserProfilePic = "";
		}
	}

	public ArrayList<FeedCommentsLikedByUser> getFeedCommentsLikedByUserList() {
		return feedCommentsLikedByUserList;
	}

	public void setFeedCommentsLikedByUserList(
			ArrayList<FeedCommentsLikedByUser> feedCommentsLikedByUserList) {
		this.feedCommentsLikedByUserList = feedCommentsLikedByUserList;
	}

	public String getCommentUserTypeID() {
		return commentUserTypeID;
	}

	/**
	 * The id is always stored, even when null or empty, because there is no empty check here. The
	 * literal.equals(id) form keeps null from throwing. Ids outside "3" to "7" leave
	 * profileNameColor unchanged, and unlike Feed, no bracketed label is set.
	 */
	public void setCommentUserTypeID(String commentUserTypeID) {
		this.commentUserTypeID = commentUserTypeID;
		if ("6".equals(commentUserTypeID)) {
			// Each id maps to the same hex color that Feed.setProfileTypeID uses for it, so a
			// comment author's name matches the color of their posts.
			setProfileNameColor(Color.parseColor("#D72654"));
		} else if ("5".equals(commentUserTypeID)) {
			setProfileNameColor(Color.parseColor("#5DB00D"));
		} else if ("4".equals(commentUserTypeID)) {
			setProfileNameColor(Color.parseColor("#A15706"));
		} else if ("3".equals(commentUserTypeID)) {
			setProfileNameColor(Color.parseColor("#0085c9"));
		} else if ("7".equals(commentUserTypeID)) {
			setProfileNameColor(Color.parseColor("#FF7E16"));
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getProfileNameColor() {
		return profileNameColor;
	}

	public void setProfileNameColor(int profileNameColor) {
		this.profileNameColor = profileNameColor;
	}
}
