package com.peltavio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A message saved as draft, or the recipients a compose screen is opened with. The draft
 * holds its receivers as a list of DraftMessage entries, each with a receiver id and name.
 */
public class DraftMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String draftMessageID;
	private String draftMessageSubject;
	private String draftMessageBody;
	private String messageReceiverID;
	private String messageReceiverName;
	private ArrayList<DraftMessage> draftMessagesList;

	public String getDraftMessageID() {
		return draftMessageID;
	}

	public void setDraftMessageID(String draftMessageID) {
		this.draftMessageID = draftMessageID;
	}

	public String getDraftMessageSubject() {
		return draftMessageSubject;
	}

	public void setDraftMessageSubject(String draftMessageSubject) {
		this.draftMessageSubject = draftMessageSubject;
	}

	public String getDraftMessageBody() {
		return draftMessageBody;
	}

	public void setDraftMessageBody(String draftMessageBody) {
		this.draftMessageBody = draftMessageBody;
	}

	public String getMessageReceiverID() {
		return messageReceiverID;
	}

	public void setMessageReceiverID(String messageReceiverID) {
		this.messageReceiverID = messageReceiverID;
	}

	public String getMessageReceiverName() {
		return messageReceiverName;
	}

	public void setMessageReceiverName(String messageReceiverName) {
		this.messageReceiverName = messageReceiverName;
	}

	public ArrayList<DraftMessage> getDraftMessagesList() {
		return draftMessagesList;
	}

	public void setDraftMessagesList(ArrayList<DraftMessage> draftMessagesList) {
		this.draftMessagesList = draftMessagesList;
	}
}
