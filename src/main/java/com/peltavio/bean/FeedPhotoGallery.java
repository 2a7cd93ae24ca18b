/*
 * Carries one photo's name, link and status with three pairs of sizes: the original and scaled
 * sizes as doubles and the device screen size as ints. No scaling is computed here, so whoever
 * fills the object sets the scaled pair, which reads 0.0 until then.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * One photo of a photo feed: its path, the size it was uploaded with and the size it is shown
 * at on this device (see JSONParserV1.imageResizeAlgo).
 */
public class FeedPhotoGallery implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoAlbumID;
	private String photoName;
	private String photoURL;
	private String photoStatus;
	/**
	 * Height and width are separate fields, so callers must set both of a pair; e.g. a 1600 by
	 * 1200 original keeps its 4:3 ratio only if both are stored.
	 */
	private double originalHeight;
	private double originalWidth;
	/**
	 * Doubles keep fractions such as 810.5 that an int would drop, until a view size is taken from
	 * them.
	 */
	private double scaledHeight;
	private double scaledWidth;
	/**
	 * Screen size in whole numbers, 0 until set.
	 */
	private int deviceHeight;
	private int deviceWidth;

	public String getPhotoAlbumID() {
		return photoAlbumID;
	}

	public void setPhotoAlbumID(String photoAlbumID) {
		this.photoAlbumID = photoAlbumID;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getPhotoStatus() {
		return photoStatus;
	}

	public void setPhotoStatus(String photoStatus) {
		this.photoStatus = photoStatus;
	}

	public double getOriginalHeight() {
		return originalHeight;
	}

	public void setOriginalHeight(double originalHeight) {
		this.originalHeight = originalHeight;
	}

	public double getOriginalWidth() {
		return originalWidth;
	}

	public void setOriginalWidth(double originalWidth) {
		this.originalWidth = originalWidth;
	}

	public double getScaledHeight() {
		return scaledHeight;
	}

	public void setScaledHeight(double scaledHeight) {
		this.scaledHeight = scaledHeight;
	}

	public double getScaledWidth() {
		return scaledWidth;
	}

	public void setScaledWidth(double scaledWidth) {
		this.scaledWidth = scaledWidth;
	}

	public int getDeviceHeight() {
		return deviceHeight;
	}

	public void setDeviceHeight(int deviceHeight) {
		this.deviceHeight = deviceHeight;
	}

	public int getDeviceWidth() {
		return deviceWidth;
	}

	public void setDeviceWidth(int deviceWidth) {
		this.deviceWidth = deviceWidth;
	}
}
