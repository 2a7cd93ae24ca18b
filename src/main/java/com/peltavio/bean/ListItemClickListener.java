package com.peltavio.bean;

/**
 * Callback for a tap on a list row. AdapterStudentParentGroup.ListItemClickListener extends it.
 */
public interface ListItemClickListener {

	void onItemClick();
}
