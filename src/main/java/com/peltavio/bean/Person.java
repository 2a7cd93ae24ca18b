package com.peltavio.bean;

import java.io.Serializable;

/**
 * A message recipient. ContactsCompletionView makes one from text typed without picking a
 * suggestion (name and e-mail); the recipient list of Message_Custom_Compose holds them too.
 * The token shows the name, so toString returns it.
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String email;

	public Person() {
	}

	public Person(String name, String email) {
		this.name = name;
		this.email = email;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}
}
