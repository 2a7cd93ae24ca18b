/*
 * Pairs a category's display name with its ID in two string fields, both null until set; nothing
 * here keeps them in step, so a caller sets both.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * A daily-sheet category, shown by its name in Peltavio_CategorySpinnerAdapter.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private String category;
	private String categoryID;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}
}
