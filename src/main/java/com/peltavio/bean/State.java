package com.peltavio.bean;

import java.io.Serializable;

/**
 * A state of a country, as parsed from the state list of the server and offered in the
 * profile's state field (StateAdapter filters on the name).
 */
public class State implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stateID;
	private String stateName;

	public String getStateID() {
		return stateID;
	}

	public void setStateID(String stateID) {
		this.stateID = stateID;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
}
