package com.peltavio.bean;

import com.peltavio.vModel.Period;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Advanced (per period) attendance of one student, also used as the filter the advanced
 * attendance screen is opened with (classes, subject, date, periods, credits) and as a row of
 * the offline attendance tables. The attendance status list holds one "P", "L", "A" or "U"
 * (unmarked) per period, in the order of the period list; the register holds the last few
 * statuses, newest first.
 */
public class AdvanceAttendanceInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String studentName;
	private String userProfile;
	private String classId;
	private String classSectionId;
	private String classSectionName;
	private String classSectionSubjectId;
	private String subjectId;
	private String subjectName;
	private String date;
	private String defaultCheckInTime = "";
	private String credits;
	private int status;
	private String attendance;
	private List<String> attedenceStatus = new ArrayList<>();
	private List<String> attendanceRegister = new ArrayList<>();
	private List<Period> periodList = new ArrayList<>();
	private Period period;
	private List<Class> classList;
	private List<String> classSectionSubjectIdList;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Gives every period the same status, e.g. "P" for all.
	 */
	public void setAllAttedenceStatus(String status) {
		for (int i = 0; i < attedenceStatus.size(); i++) {
			attedenceStatus.set(i, status);
		}
	}

	/**
	 * The status shared by all periods ("P", "L" or "A"), or "" when the periods differ or there
	 * are none.
	 */
	public String getAllStatus() {
		if (attedenceStatus == null || attedenceStatus.size() == 0) {
			return "";
		}
		String first = attedenceStatus.get(0);
		for (String status : attedenceStatus) {
			if (first == null || !first.equals(status)) {
				return "";
			}
		}
		return first;
	}

	/**
	 * True when the student has at least one period and every period is "P".
	 */
	public boolean isAllPresent() {
		return "P".equals(getAllStatus());
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(String userProfile) {
		this.userProfile = userProfile;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassSectionId() {
		return classSectionId;
	}

	public void setClassSectionId(String classSectionId) {
		this.classSectionId = classSectionId;
	}

	public String getClassSectionName() {
		return classSectionName;
	}

	public void setClassSectionName(String classSectionName) {
		this.classSectionName = classSectionName;
	}

	public String getClassSectionSubjectId() {
		return classSectionSubjectId;
	}

	public void setClassSectionSubjectId(String classSectionSubjectId) {
		this.classSectionSubjectId = classSectionSubjectId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDefaultCheckInTime() {
		return defaultCheckInTime;
	}

	public void setDefaultCheckInTime(String defaultCheckInTime) {
		this.defaultCheckInTime = defaultCheckInTime;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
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

	public List<String> getAttedenceStatus() {
		return attedenceStatus;
	}

	public void setAttedenceStatus(List<String> attedenceStatus) {
		this.attedenceStatus = attedenceStatus;
	}

	public List<String> getAttendanceRegister() {
		return attendanceRegister;
	}

	public void setAttendanceRegister(List<String> attendanceRegister) {
		this.attendanceRegister = attendanceRegister;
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

	public List<Class> getClassList() {
		return classList;
	}

	public void setClassList(List<Class> classList) {
		this.classList = classList;
	}

	public List<String> getClassSectionSubjectIdList() {
		return classSectionSubjectIdList;
	}

	public void setClassSectionSubjectIdList(List<String> classSectionSubjectIdList) {
		this.classSectionSubjectIdList = classSectionSubjectIdList;
	}
}
