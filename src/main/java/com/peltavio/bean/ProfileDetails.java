/*
 * Collects the profile fields the server sends, all as text, plus the role's privileges, the
 * user's groups and the ids of associated groups. Every accessor stores or returns its value
 * unchanged. The list setters keep the list passed in, not a copy, so later changes by the caller
 * show through the getters. Because instances are serialized, each element of the three lists must
 * be serializable as well; otherwise writing the object throws NotSerializableException.
 */
package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile of a user, as parsed by JSONParserV1.parseUserProfileInfo (own profile, kept
 * serialized by AppInfoInPreference) or shown for another user. A message of "1" means the
 * profile was loaded. profile_edit_type ("basic", "contact" or "about") picks the fields that
 * ApiCallLegacy.updateUserProfile sends.
 */
public class ProfileDetails implements Serializable {

	/**
	 * Kept at 1 so stored copies still deserialize after fields are added; fields absent from an
	 * older copy come back null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The status is text, so compare it with "1" using equals, not ==.
	 */
	private String message;
	private String profileID;
	private String profileType;
	private String profileName;
	private String userName;
	private String password;
	private String userProfilePhoto;
	private String gender;
	private String dateOfBirth;
	private String address;
	private String city;
	private String pinCode;
	private String mobileNumber;
	private String emailID;
	/**
	 * countryID and country, like stateID and state, are stored separately; nothing keeps an id
	 * and its name in step, so update both together.
	 */
	private String countryID;
	private String country;
	private String stateID;
	private String state;
	private String inSchoolDuration;
	private String designation;
	private String accountHolder;
	private String aboutMe;
	private String website;
	private String schoolID;
	private String schoolName;
	private String currentAcademicYear;
	/**
	 * Height, weight and the other health fields are free text as received, with no unit or range
	 * held here.
	 */
	private String height;
	private String weight;
	private String bloodGroup;
	private String teeth;
	private String oralHygiene;
	private String vision;
	private String specificAliment;
	private String motherName;
	private String fatherID;
	private String fatherName;
	private String parentContactNum;
	/**
	 * These fields are stored independently of one another, so which of them are filled depends
	 * only on what the caller set for this profile.
	 */
	private String studentID;
	private String childName;
	private String profileClassName;
	private String profileSection;
	/**
	 * Set this before passing the object to the update call, since the fields it sends are chosen
	 * from it.
	 */
	private String profile_edit_type;
	/**
	 * Holds Privilege objects whose is* flags are the text "Y" or "N", so a permission check
	 * compares strings rather than reading booleans.
	 */
	private ArrayList<Privilege> userPrivileges;
	private ArrayList<Group> groupList;
	/**
	 * Declared as List rather than ArrayList, so whether this object serializes depends on the
	 * list class the caller passes in.
	 */
	private List<Integer> associatedGroups;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public String getProfileType() {
		return profileType;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserProfilePhoto() {
		return userProfilePhoto;
	}

	public void setUserProfilePhoto(String userProfilePhoto) {
		this.userProfilePhoto = userProfilePhoto;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * Gender is written through setProfileGender while the getter is getGender, so the two do not
	 * form one bean property and name-based mapping finds no setter for gender.
	 */
	public void setProfileGender(String gender) {
		this.gender = gender;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	/**
	 * Same pattern: the date of birth is written by setProfileBDay and read by getDateOfBirth.
	 */
	public void setProfileBDay(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public String getCountryID() {
		return countryID;
	}

	public void setCountryID(String countryID) {
		this.countryID = countryID;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getStateID() {
		return stateID;
	}

	public void setStateID(String stateID) {
		this.stateID = stateID;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getInSchoolDuration() {
		return inSchoolDuration;
	}

	public void setInSchoolDuration(String inSchoolDuration) {
		this.inSchoolDuration = inSchoolDuration;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getAccountHolder() {
		return accountHolder;
	}

	public void setAccountHolder(String accountHolder) {
		this.accountHolder = accountHolder;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCurrentAcademicYear() {
		return currentAcademicYear;
	}

	public void setCurrentAcademicYear(String currentAcademicYear) {
		this.currentAcademicYear = currentAcademicYear;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBloodGroup() {
		return bloodGroup;
	}

	public void setBloodGroup(String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}

	public String getTeeth() {
		return teeth;
	}

	public void setTeeth(String teeth) {
		this.teeth = teeth;
	}

	public String getOralHygiene() {
		return oralHygiene;
	}

	/**
	 * The setter for oralHygiene is named setOralHygene, unlike its getter and field; call it by
	 * that name.
	 */
	public void setOralHygene(String oralHygiene) {
		this.oralHygiene = oralHygiene;
	}

	public String getVision() {
		return vision;
	}

	public void setVision(String vision) {
		this.vision = vision;
	}

	public String getSpecificAliment() {
		return specificAliment;
	}

	public void setSpecificAliment(String specificAliment) {
		this.specificAliment = specificAliment;
	}

	public String getMotherName() {
		return motherName;
	}

	public void setMotherName(String motherName) {
		this.motherName = motherName;
	}

	public String getFatherID() {
		return fatherID;
	}

	public void setFatherID(String fatherID) {
		this.fatherID = fatherID;
	}

	public String getFatherName() {
		return fatherName;
	}

	public void setFatherName(String fatherName) {
		this.fatherName = fatherName;
	}

	public String getParentContactNum() {
		return parentContactNum;
	}

	public void setParentContactNum(String parentContactNum) {
		this.parentContactNum = parentContactNum;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getProfileClassName() {
		return profileClassName;
	}

	public void setProfileClassName(String profileClassName) {
		this.profileClassName = profileClassName;
	}

	public String getProfileSection() {
		return profileSection;
	}

	public void setProfileSection(String profileSection) {
		this.profileSection = profileSection;
	}

	public String getProfile_edit_type() {
		return profile_edit_type;
	}

	public void setProfile_edit_type(String profile_edit_type) {
		this.profile_edit_type = profile_edit_type;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this profile.
	 */
	public ArrayList<Privilege> getUserPrivileges() {
		return userPrivileges;
	}

	/**
	 * Stores the list reference itself; passing null clears it, and the getter then returns null,
	 * not an empty list.
	 */
	public void setUserPrivileges(ArrayList<Privilege> userPrivileges) {
		this.userPrivileges = userPrivileges;
	}

	public ArrayList<Group> getGroupList() {
		return groupList;
	}

	public void setGroupList(ArrayList<Group> groupList) {
		this.groupList = groupList;
	}

	public List<Integer> getAssociatedGroups() {
		return associatedGroups;
	}

	public void setAssociatedGroups(List<Integer> associatedGroups) {
		this.associatedGroups = associatedGroups;
	}
}
