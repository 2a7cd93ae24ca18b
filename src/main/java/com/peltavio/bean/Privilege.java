package com.peltavio.bean;

import java.io.Serializable;

/**
 * One feature right of the logged-in user's role, as parsed from the "Privilege" list of the
 * profile. The is* flags hold "Y" or "N" as sent by the server.
 */
public class Privilege implements Serializable {

	private static final long serialVersionUID = 1L;

	private String featureID;
	private String featureName;
	private String isAdd;
	private String isEdit;
	private String isDelete;
	private String isView;
	private String isPhone;
	private String isComposeMail;

	public String getFeatureID() {
		return featureID;
	}

	public void setFeatureID(String featureID) {
		this.featureID = featureID;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public String getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(String isAdd) {
		this.isAdd = isAdd;
	}

	public String getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getIsView() {
		return isView;
	}

	public void setIsView(String isView) {
		this.isView = isView;
	}

	public String getIsPhone() {
		return isPhone;
	}

	public void setIsPhone(String isPhone) {
		this.isPhone = isPhone;
	}

	public String getIsComposeMail() {
		return isComposeMail;
	}

	public void setIsComposeMail(String isComposeMail) {
		this.isComposeMail = isComposeMail;
	}
}
