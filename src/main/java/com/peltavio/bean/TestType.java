package com.peltavio.bean;

import java.io.Serializable;

/**
 * A type of online test, shown by its name in TestTypeSpinnerAdapter. The result filters put
 * a placeholder with an empty id at the top of the list.
 */
public class TestType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public TestType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
