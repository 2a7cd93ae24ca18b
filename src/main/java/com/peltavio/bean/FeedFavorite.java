/*
 * Holds one favorite-mark record that links a profile id to a feed id, along with a flag and a
 * status. All values are Strings stored exactly as given.
 */
package com.peltavio.bean;

import java.io.Serializable;

public class FeedFavorite implements Serializable {

	private static final long serialVersionUID = 1L;

	private String favID;
	private String profileID;
	private String feedID;
	/**
	 * The field is capitalized, so setIsFav assigns it without "this."; the parameter isFav
	 * differs only in case.
	 */
	private String IsFav;
	private String status;

	public String getFavID() {
		return favID;
	}

	public void setFavID(String favID) {
		this.favID = favID;
	}

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getIsFav() {
		return IsFav;
	}

	public void setIsFav(String isFav) {
		IsFav = isFav;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
