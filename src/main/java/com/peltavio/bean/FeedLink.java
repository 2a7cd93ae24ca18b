/*
 * Holds one feed link's display data as plain strings; each accessor reads or writes its field
 * directly, except setImagePath, which turns a bare image file name into a full thumbnail address
 * as it is stored.
 */
package com.peltavio.bean;

import com.peltavio.util.AppUtils;

import java.io.Serializable;

/**
 * Bean to represent Feed Links Details
 * 
 */
public class FeedLink implements Serializable {

	private static final long serialVersionUID = 1L;
	private String linkURL;
	private String siteTitle;
	private String imagePath;
	private String siteDescrpction;
	private String linkStatus;
	private String webSiteIconLink;

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public String getSiteDescrpction() {
		return siteDescrpction;
	}

	public void setSiteDescrpction(String siteDescrpction) {
		this.siteDescrpction = siteDescrpction;
	}

	public String getSiteTitle() {
		return siteTitle;
	}

	public void setSiteTitle(String siteTitle) {
		this.siteTitle = siteTitle;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		// A non-empty file name such as pic.png is stored with the fixed thumbnail base prefixed,
		// so getImagePath returns a ready address; input that fails AppUtils.stringNotEmpty
		// becomes an empty string, not null.
		if (AppUtils.stringNotEmpty(imagePath)) {
			this.imagePath = "https://www.schoolapp.example/linkimages/thumb/" + imagePath;
		} else {
			this.imagePath = "";
		}
	}

	public String getLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(String linkStatus) {
		this.linkStatus = linkStatus;
	}

	public String getWebSiteIconLink() {
		return webSiteIconLink;
	}

	public void setWebSiteIconLink(String webSiteIconLink) {
		this.webSiteIconLink = webSiteIconLink;
	}

}
