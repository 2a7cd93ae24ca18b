package com.peltavio.bean;

import java.io.Serializable;

/**
 * One absent reason offered when a student is marked absent, as read by
 * JSONParserV1.parseAbsentReasonData (id and text of an "Attendance" entry).
 */
public class AbsentReason implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String absentReason;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getAbsentReason() {
		return absentReason;
	}

	public void setAbsentReason(String absentReason) {
		this.absentReason = absentReason;
	}
}
