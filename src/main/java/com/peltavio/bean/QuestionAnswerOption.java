/*
 * Ties one option's id and text to a question id and holds whether it is checked, a boolean that
 * starts false.
 */
package com.peltavio.bean;

import java.io.Serializable;

/**
 * One answer option of a question; checked marks the option the student picked.
 */
public class QuestionAnswerOption implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here checks that this id agrees with the id of the Question whose list holds the
	 * option.
	 */
	private String questionID;
	private String optionID;
	private String option;
	private boolean checked;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getOptionID() {
		return optionID;
	}

	public void setOptionID(String optionID) {
		this.optionID = optionID;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
