package com.peltavio.bean;

import java.io.Serializable;

/**
 * One entry of the navigation drawer. The title doubles as the key the drawer routes taps by,
 * and the item type ("inbox", "fav", "announcements" ...) picks the count badge it shows.
 */
public class NavigationDrawerItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemTitle;
	private int drawble;
	private int itemCount;
	private String itemType;

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public int getDrawble() {
		return drawble;
	}

	public void setDrawble(int drawble) {
		this.drawble = drawble;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
}
