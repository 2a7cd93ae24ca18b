package com.peltavio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One section of the navigation drawer: a title and icon, with the items listed under it. The
 * type ("Header", "message", "quicklinks" ...) lets badge counts find their section.
 */
public class NavigationDrawerHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String headerTitle;
	private int drawble;
	private List<NavigationDrawerItem> navigationDrawerItems;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	public int getDrawble() {
		return drawble;
	}

	public void setDrawble(int drawble) {
		this.drawble = drawble;
	}

	public List<NavigationDrawerItem> getNavigationDrawerItems() {
		return navigationDrawerItems;
	}

	public void setNavigationDrawerItems(List<NavigationDrawerItem> navigationDrawerItems) {
		this.navigationDrawerItems = navigationDrawerItems;
	}
}
