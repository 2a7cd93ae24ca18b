/*
 * Holds a video feed entry's link, its key and a status as three string fields, all null until
 * set; nothing here checks that the key belongs to the link.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * The video link of a video feed.
 */
public class FeedVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String videoUrl;
	private String videoKey;
	private String videoStatus;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoKey() {
		return videoKey;
	}

	public void setVideoKey(String videoKey) {
		this.videoKey = videoKey;
	}

	public String getVideoStatus() {
		return videoStatus;
	}

	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}
}
