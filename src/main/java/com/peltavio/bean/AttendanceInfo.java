/*
 * Carries one student's day of attendance together with the class, section and date values a
 * screen is filtered by, as plain get/set pairs plus two helpers over the per-period status list.
 * setAllAttedenceStatus and isAllPresent both work on whatever list the field holds at the time of
 * the call, so a list installed by setAttedenceStatus is the one they change or read. The counts
 * of present, late and absent days are strings, so callers parse them before doing arithmetic.
 */
package com.peltavio.bean;

import com.peltavio.vModel.Period;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Attendance of one student on one day, and also the filter (class, section, dates) a screen
 * is opened with. The attendance status list holds one "P", "L" or "A" per period; status is
 * the row code (0 present, 1 late, 2 absent, -1 cleared) and attendance its word ("present",
 * "late", "absent").
 */
public class AttendanceInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String userName;
	private String userProfile;
	private String userTypeID;
	private String rollNumber;
	private String parentID;
	private String parentTypeID;
	private String teacherID;
	private String schoolID;
	private String classID;
	private String sectionID;
	private String classSectionID;
	private String classSectionSubjectId;
	private String selectedDate;
	private String fromDate;
	private String toDate;
	private String attnID;
	private String checkinTime;
	private String defaultCheckInTime;
	/**
	 * Starts at 0 until setStatus runs, so a fresh object already carries the code the class
	 * comment gives for present.
	 */
	private int status;
	private String attendance;
	private String attdenceDescrpction;
	private String absentReasonID;
	/**
	 * Begins as an empty list, never null, so both helpers work on a fresh object; isAllPresent
	 * also copes with a null list set later, while setAllAttedenceStatus reads its size directly
	 * and needs a non-null list.
	 */
	private List<String> attedenceStatus = new ArrayList<>();
	/**
	 * Begins empty rather than null, so a caller can add periods without a null check.
	 */
	private List<Period> periodList = new ArrayList<>();
	private Period period;
	private String presentDays;
	private String lateDays;
	private String absentDays;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies field by field, so the copy shares the status list, the period list
		// and the Period with this object; e.g. calling setAllAttedenceStatus("A") on the copy
		// turns this object's periods to "A" as well.
		return super.clone();
	}

	/**
	 * Gives every period the same status, e.g. "P" for all.
	 */
	public void setAllAttedenceStatus(String status) {
		// Overwrites entries by index instead of building a new list, so the size and the list
		// object stay the same and anyone holding the list sees the change; an empty list is left
		// as it is. E.g. ["P","L","A"] with "P" becomes ["P","P","P"].
		for (int i = 0; i < attedenceStatus.size(); i++) {
			attedenceStatus.set(i, status);
		}
	}

	/**
	 * True when the student has at least one period and every period is "P".
	 */
	public boolean isAllPresent() {
		// A null or empty list gives false, so a student with no periods never counts as all
		// present.
		if (attedenceStatus == null || attedenceStatus.size() == 0) {
			return false;
		}
		for (String status : attedenceStatus) {
			// The constant comes first, so a null entry counts as not present instead of throwing;
			// the match is case-sensitive. E.g. ["P","L","P"] stops at the second entry and
			// returns false.
			if (!"P".equals(status)) {
				return false;
			}
		}
		return true;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(String userProfile) {
		this.userProfile = userProfile;
	}

	public String getUserTypeID() {
		return userTypeID;
	}

	public void setUserTypeID(String userTypeID) {
		this.userTypeID = userTypeID;
	}

	public String getRollNumber() {
		return rollNumber;
	}

	public void setRollNumber(String rollNumber) {
		this.rollNumber = rollNumber;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getParentTypeID() {
		return parentTypeID;
	}

	public void setParentTypeID(String parentTypeID) {
		this.parentTypeID = parentTypeID;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getSectionID() {
		return sectionID;
	}

	public void setSectionID(String sectionID) {
		this.sectionID = sectionID;
	}

	public String getClassSectionID() {
		return classSectionID;
	}

	public void setClassSectionID(String classSectionID) {
		this.classSectionID = classSectionID;
	}

	public String getClassSectionSubjectId() {
		return classSectionSubjectId;
	}

	public void setClassSectionSubjectId(String classSectionSubjectId) {
		this.classSectionSubjectId = classSectionSubjectId;
	}

	public String getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getAttnID() {
		return attnID;
	}

	public void setAttnID(String attnID) {
		this.attnID = attnID;
	}

	public String getCheckinTime() {
		return checkinTime;
	}

	public void setCheckinTime(String checkinTime) {
		this.checkinTime = checkinTime;
	}

	public String getDefaultCheckInTime() {
		return defaultCheckInTime;
	}

	public void setDefaultCheckInTime(String defaultCheckInTime) {
		this.defaultCheckInTime = defaultCheckInTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAttendance() {
		return attendance;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	public String getAttdenceDescrpction() {
		return attdenceDescrpction;
	}

	public void setAttdenceDescrpction(String attdenceDescrpction) {
		this.attdenceDescrpction = attdenceDescrpction;
	}

	public String getAbsentReasonID() {
		return absentReasonID;
	}

	public void setAbsentReasonID(String absentReasonID) {
		this.absentReasonID = absentReasonID;
	}

	/**
	 * Returns the stored list itself, so a caller's changes alter this object's statuses.
	 */
	public List<String> getAttedenceStatus() {
		return attedenceStatus;
	}

	public void setAttedenceStatus(List<String> attedenceStatus) {
		this.attedenceStatus = attedenceStatus;
	}

	public List<Period> getPeriodList() {
		return periodList;
	}

	public void setPeriodList(List<Period> periodList) {
		this.periodList = periodList;
	}

	public Period getPeriod() {
		return period;
	}

	public void setPeriod(Period period) {
		this.period = period;
	}

	public String getPresentDays() {
		return presentDays;
	}

	public void setPresentDays(String presentDays) {
		this.presentDays = presentDays;
	}

	public String getLateDays() {
		return lateDays;
	}

	public void setLateDays(String lateDays) {
		this.lateDays = lateDays;
	}

	public String getAbsentDays() {
		return absentDays;
	}

	public void setAbsentDays(String absentDays) {
		this.absentDays = absentDays;
	}
}
