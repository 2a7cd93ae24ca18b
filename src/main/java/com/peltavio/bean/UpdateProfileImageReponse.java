package com.peltavio.bean;

import java.io.Serializable;

/**
 * Server answer to a profile picture upload; message "1" means the picture was updated.
 */
public class UpdateProfileImageReponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
