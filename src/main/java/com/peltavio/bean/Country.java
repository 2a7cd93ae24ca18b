package com.peltavio.bean;

import java.io.Serializable;

/**
 * A country as kept in the preferences (AppInfoInPreference) and offered in the profile's
 * country field, which shows it by its name.
 */
public class Country implements Serializable {

	private static final long serialVersionUID = 1L;

	private String countryID;
	private String countryName;

	@Override
	public String toString() {
		return countryName;
	}

	public String getCountryID() {
		return countryID;
	}

	public void setCountryID(String countryID) {
		this.countryID = countryID;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}
