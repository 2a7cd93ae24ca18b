/*
 * Holds one message entry together with its parent message, a reply and receiver details, as
 * filled from server values. Most setters normalise their input: empty strings become "" or "no",
 * picture file names gain a profile-photo base address, and user type IDs also set a display
 * colour and a role label. Some setters throw IllegalArgumentException on empty input instead, so
 * whoever fills this bean must supply the sender ID, sender type, logged-in user ID, and the
 * parent and reply type IDs. The file URI is kept out of default serialization and written by hand
 * as text.
 */
package com.peltavio.bean;

import android.graphics.Color;
import android.net.Uri;

import com.peltavio.util.AppUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean to represent Parents and schools messages Details.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Transient because android.net.Uri is not Serializable; writeObject and readObject carry it
	 * as a string instead.
	 */
	private transient Uri fileUri;
	private String messageID;
	private String messageSubject;
	private String messageBody;
	private String messageSenderID;
	private String messageRecivedDate;
	private String messageSenderName;
	private String messageSenderTypeID;
	/**
	 * ARGB colour int from Color.parseColor, set as a side effect of setMessageSenderTypeID; for a
	 * type ID outside the mapped ones it keeps its previous value, 0 by default.
	 */
	private int messageSenderColorCode;
	private String messageSenderProfilePic;
	private String loggedInUserID;
	private String messageReplyFavourite;
	private String parentFavourite;
	private String isRead;
	private String messageParentID;
	private String userDesignation;
	private String messageParentUserID;
	private String messageParentUserName;
	private String messageParentUserProfilePicture;
	private String messageParentUserTypeID;
	/**
	 * Colour and label shared by setMessageParentUserTypeID and setReplyMessageUserProfileTypeID,
	 * so whichever of the two runs last decides both values.
	 */
	private int profileNameColorCode;
	private String profileIndicator;
	private String replyMessageID;
	private String replyMessgaeBody;
	private String replyMessageUserID;
	private String replyMessageUserName;
	private String replyMessageUserProfilePicture;
	private String replyMessageUserProfileTypeID;
	private String messageRecevierID;
	/**
	 * Receiver ID list kept by reference, not copied, and null until set.
	 */
	private ArrayList<String> mutipleReciverID;
	private String messageReceiverName;
	private String messageReceiverProfilePicture;
	private String messageReceiverProfileType;
	/**
	 * Each element is a full Message used for receiver details; the list is kept by reference.
	 */
	private ArrayList<Message> messageReceiverArrayList;
	private String replyMessgeSubject;
	private String replyMessageRecivedDate;
	private String path;

	public String getUserDesignation() {
		return userDesignation;
	}

	public void setUserDesignation(String designation) {
		userDesignation = designation;
	}

	public Uri getFileUri() {
		return fileUri;
	}

	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}

	/**
	 * Writes the default fields first and then the URI as a string or null; readObject must read
	 * in this same order, or the stream falls out of step.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(fileUri != null ? fileUri.toString() : null);
	}

	/**
	 * Reads the default fields, then the string written after them; null stays null, and otherwise
	 * Uri.parse rebuilds the URI from its text.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String uri = (String) in.readObject();
		fileUri = uri != null ? Uri.parse(uri) : null;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		// Input that fails AppUtils.stringNotEmpty is stored as "", so after this call
		// getMessageID does not return null.
		if (AppUtils.stringNotEmpty(messageID)) {
			this.messageID = messageID;
		} else {
			this.messageID = "";
		}
	}

	public String getMessageSubject() {
		return messageSubject;
	}

	public void setMessageSubject(String messageSubject) {
		if (AppUtils.stringNotEmpty(messageSubject)) {
			this.messageSubject = messageSubject;
		} else {
			this.messageSubject = "";
		}
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		if (AppUtils.stringNotEmpty(messageBody)) {
			this.messageBody = messageBody;
		} else {
			this.messageBody = "";
		}
	}

	public String getMessageSenderID() {
		return messageSenderID;
	}

	public void setMessageSenderID(String messageSenderID) {
		if (AppUtils.stringNotEmpty(messageSenderID)) {
			this.messageSenderID = messageSenderID;
		} else {
			// The field is blanked before the throw, so a caller that catches the exception is
			// left with an empty sender ID rather than the earlier one.
			this.messageSenderID = "";
			throw new IllegalArgumentException("Message Sender ID Should n't be null or empty");
		}
	}

	public String getMessageRecivedDate() {
		return messageRecivedDate;
	}

	public void setMessageRecivedDate(String messageRecivedDate) {
		if (AppUtils.stringNotEmpty(messageRecivedDate)) {
			// Only the text before the first space is kept, so "A B" is stored as "A" and input
			// with no space is kept whole; input that starts with a space yields an empty first
			// element and so stores "".
			String[] array = messageRecivedDate.split(" ");
			if (array[0] != null) {
				this.messageRecivedDate = array[0];
			}

		} else {
			this.messageRecivedDate = "";
		}

	}

	public String getMessageSenderName() {
		return messageSenderName;
	}

	public void setMessageSenderName(String messageSenderName) {

		if (AppUtils.stringNotEmpty(messageSenderName)) {
			this.messageSenderName = messageSenderName;
		} else {
			this.messageSenderName = "";
		}
	}

	public String getMessageSenderTypeID() {
		return messageSenderTypeID;
	}

	public void setMessageSenderTypeID(String messageSenderTypeID) {
		if (AppUtils.stringNotEmpty(messageSenderTypeID)) {
			// The ID is stored before the colour lookup, so an ID outside the mapped ones is still
			// kept but changes no colour.
			this.messageSenderTypeID = messageSenderTypeID;
			// 6 = parent, 5 = student, 4 = teacher, 3 = school, 7 = other
			if ("6".equals(messageSenderTypeID)) {
				setMessageSenderColorCode(Color.parseColor("#D72654"));
			} else if ("5".equals(messageSenderTypeID)) {
				setMessageSenderColorCode(Color.parseColor("#5DB00D"));
			} else if ("4".equals(messageSenderTypeID)) {
				setMessageSenderColorCode(Color.parseColor("#A15706"));
			} else if ("3".equals(messageSenderTypeID)) {
				setMessageSenderColorCode(Color.parseColor("#0085c9"));
			} else if ("7".equals(messageSenderTypeID)) {
				setMessageSenderColorCode(Color.parseColor("#FF7E16"));
			}
		} else {
			// Unlike the other empty-input branches, nothing is stored here; the previous type ID
			// and colour stay as they were.
			throw new IllegalArgumentException("Message Sender Type Should n't be null or empty");
		}

	}

	public int getMessageSenderColorCode() {
		return messageSenderColorCode;
	}

	public void setMessageSenderColorCode(int messageSenderColorCode) {
		this.messageSenderColorCode = messageSenderColorCode;
	}

	public String getMessageSenderProfilePic() {
		return messageSenderProfilePic;
	}

	public void setMessageSenderProfilePic(String messageSenderProfilePic) {
		if (AppUtils.stringNotEmpty(messageSenderProfilePic)) {
			// A file name such as a.jpg becomes the profile-photo base address followed by a.jpg,
			// and the full address is also printed to standard output.
			String profil_pic_url = "https://www.schoolapp.example/profile_photo/" + messageSenderProfilePic;
			this.messageSenderProfilePic = profil_pic_url;
			System.out.println("****==> Pic Url" + profil_pic_url);
		} else {
			this.messageSenderProfilePic = "";
		}
	}

	public String getLoggedInUserID() {
		return loggedInUserID;
	}

	public void setLoggedInUserID(String loggedInUserID) {
		// Validation comes before the assignment, so on failure the previous logged-in user ID is
		// kept.
		if (!AppUtils.stringNotEmpty(loggedInUserID)) {
			throw new IllegalArgumentException("loggedInUserID cann't be null or empty");
		}
		this.loggedInUserID = loggedInUserID;
	}

	public String getMessageReplyFavourite() {
		return messageReplyFavourite;
	}

	public void setMessageReplyFavourite(String messageReplyFavourite) {
		// Empty input defaults to "no" rather than "", so this flag is not blank after the setter
		// runs.
		if (AppUtils.stringNotEmpty(messageReplyFavourite)) {
			this.messageReplyFavourite = messageReplyFavourite;
		} else {
			this.messageReplyFavourite = "no";
		}
	}

	public String getParentFavourite() {
		return parentFavourite;
	}

	public void setParentFavourite(String parentFavourite) {

		// Uses the same "no" default as the reply favourite; a non-empty value is also printed to
		// standard output.
		if (AppUtils.stringNotEmpty(parentFavourite)) {
			System.out.println("Value in setter" + parentFavourite);
			this.parentFavourite = parentFavourite;
		} else {
			this.parentFavourite = "no";
		}
	}

	public String getMessageParentID() {
		return messageParentID;
	}

	public void setMessageParentID(String messageParentID) {
		// Stored as given with no empty check, so it may be null.
		this.messageParentID = messageParentID;
	}

	public String getMessageParentUserID() {
		return messageParentUserID;
	}

	public void setMessageParentUserID(String messageParentUserID) {
		this.messageParentUserID = messageParentUserID;
	}

	public String getMessageParentUserName() {
		return messageParentUserName;
	}

	public void setMessageParentUserName(String messageParentUserName) {
		if (AppUtils.stringNotEmpty(messageParentUserName)) {
			this.messageParentUserName = messageParentUserName;
		} else {
			this.messageParentUserName = "";
		}
	}

	public String getMessageParentUserProfilePicture() {
		return messageParentUserProfilePicture;
	}

	public void setMessageParentUserProfilePicture(String messageParentUserProfilePicture) {
		if (AppUtils.stringNotEmpty(messageParentUserProfilePicture)) {
			String url = "https://www.schoolapp.example/profile_photo/" + messageParentUserProfilePicture;
			this.messageParentUserProfilePicture = url;
		} else {
			this.messageParentUserProfilePicture = "";
		}
	}

	public String getMessageParentUserTypeID() {
		return messageParentUserTypeID;
	}

	public void setMessageParentUserTypeID(String messageParentUserTypeID) {
		if (AppUtils.stringNotEmpty(messageParentUserTypeID)) {
			this.messageParentUserTypeID = messageParentUserTypeID;
			// Each mapped type sets both a colour and a bracketed label through
			// setProfileNameColorCode and setProfileIndicator; an unmapped ID such as "9" is
			// stored but leaves the previous colour and label in place.
			if ("6".equals(messageParentUserTypeID)) {
				setProfileNameColorCode(Color.parseColor("#D72654"));
				setProfileIndicator("(Parent)");
			} else if ("5".equals(messageParentUserTypeID)) {
				setProfileNameColorCode(Color.parseColor("#5DB00D"));
				setProfileIndicator("(Student)");
			} else if ("4".equals(messageParentUserTypeID)) {
				setProfileNameColorCode(Color.parseColor("#A15706"));
				setProfileIndicator("(Teacher)");
			} else if ("3".equals(messageParentUserTypeID)) {
				setProfileNameColorCode(Color.parseColor("#0085c9"));
				setProfileIndicator("(School)");
			} else if ("7".equals(messageParentUserTypeID)) {
				setProfileNameColorCode(Color.parseColor("#ff7e16"));
				setProfileIndicator("(Other)");
			}
		} else {
			throw new IllegalArgumentException("Null/empty Value Recieved from server for user type id");
		}
	}

	public String getReplyMessageID() {
		return replyMessageID;
	}

	public void setReplyMessageID(String replyMessageID) {
		this.replyMessageID = replyMessageID;
	}

	public String getReplyMessgaeBody() {
		return replyMessgaeBody;
	}

	public void setReplyMessgaeBody(String replyMessgaeBody) {
		this.replyMessgaeBody = replyMessgaeBody;
	}

	public String getReplyMessageUserID() {
		return replyMessageUserID;
	}

	public void setReplyMessageUserID(String replyMessageUserID) {
		this.replyMessageUserID = replyMessageUserID;
	}

	public String getReplyMessageUserName() {
		return replyMessageUserName;
	}

	public void setReplyMessageUserName(String replyMessageUserName) {
		this.replyMessageUserName = replyMessageUserName;
	}

	public String getReplyMessageUserProfilePicture() {
		return replyMessageUserProfilePicture;
	}

	public void setReplyMessageUserProfilePicture(String replyMessageUserProfilePicture) {
		if (AppUtils.stringNotEmpty(replyMessageUserProfilePicture)) {
			String url = "https://www.schoolapp.example/profile_photo/" + replyMessageUserProfilePicture;
			this.replyMessageUserProfilePicture = url;
		} else {
			this.replyMessageUserProfilePicture = "";
		}
	}

	public String getReplyMessageUserProfileTypeID() {
		return replyMessageUserProfileTypeID;
	}

	public void setReplyMessageUserProfileTypeID(String replyMessageUserProfileTypeID) {
		// Writes the same colour and label fields as setMessageParentUserTypeID and overwrites
		// them. This mapping covers 3 to 6 only, so "7" is stored but keeps the earlier colour and
		// label.
		if (AppUtils.stringNotEmpty(replyMessageUserProfileTypeID)) {
			this.replyMessageUserProfileTypeID = replyMessageUserProfileTypeID;
			if ("6".equals(replyMessageUserProfileTypeID)) {
				setProfileNameColorCode(Color.parseColor("#D72654"));
				setProfileIndicator("(Parent)");
			} else if ("5".equals(replyMessageUserProfileTypeID)) {
				setProfileNameColorCode(Color.parseColor("#5DB00D"));
				setProfileIndicator("(Student)");
			} else if ("4".equals(replyMessageUserProfileTypeID)) {
				setProfileNameColorCode(Color.parseColor("#A15706"));
				setProfileIndicator("(Teacher)");
			} else if ("3".equals(replyMessageUserProfileTypeID)) {
				setProfileNameColorCode(Color.parseColor("#0085c9"));
				setProfileIndicator("(School)");
			}
		} else {
			throw new IllegalArgumentException("Null/empty Value Recieved from server for profile type id");
		}

	}

	public int getProfileNameColorCode() {
		return profileNameColorCode;
	}

	public void setProfileNameColorCode(int profileNameColorCode) {
		this.profileNameColorCode = profileNameColorCode;
	}

	public String getProfileIndicator() {
		return profileIndicator;
	}

	public void setProfileIndicator(String profileIndicator) {
		// The calls inside this class pass fixed non-empty labels, so the throw is reached only
		// when another caller passes an empty value.
		if (AppUtils.stringNotEmpty(profileIndicator)) {
			this.profileIndicator = profileIndicator;
		} else {
			throw new IllegalArgumentException("Null/empty Value Recieved from server for profile indicator");
		}
	}

	public ArrayList<String> getMutipleReciverID() {
		return mutipleReciverID;
	}

	public void setMutipleReciverID(ArrayList<String> mutipleReciverID) {
		this.mutipleReciverID = mutipleReciverID;
	}

	public String getMessageRecevierID() {
		return messageRecevierID;
	}

	public void setMessageRecevierID(String messageRecevierID) {
		this.messageRecevierID = messageRecevierID;
	}

	public String getMessageReceiverName() {
		return messageReceiverName;
	}

	public void setMessageReceiverName(String messageReceiverName) {
		// Empty input leaves the previous name in place, null if it was never set, and only prints
		// a notice.
		if (AppUtils.stringNotEmpty(messageReceiverName)) {
			this.messageReceiverName = messageReceiverName;
		} else {
			System.out.println("No Receiver Name");
		}

	}

	public String getMessageReceiverProfilePicture() {
		return messageReceiverProfilePicture;
	}

	public void setMessageReceiverProfilePicture(String messageReceiverProfilePicture) {
		if (AppUtils.stringNotEmpty(messageReceiverProfilePicture)) {
			// Same base-address prefix as the other picture setters; the built address is printed
			// before it is stored.
			String url = "https://www.schoolapp.example/profile_photo/" + messageReceiverProfilePicture;
			System.out.println("==========> URL :" + url);
			this.messageReceiverProfilePicture = url;
		} else {
			this.messageReceiverProfilePicture = "";
		}

	}

	public String getMessageReceiverProfileType() {
		return messageReceiverProfileType;
	}

	public void setMessageReceiverProfileType(String messageReceiverProfileType) {
		// Stored as given; unlike the other type IDs, no colour or label mapping is applied here.
		this.messageReceiverProfileType = messageReceiverProfileType;
	}

	public ArrayList<Message> getMessageReceiverArrayList() {
		return messageReceiverArrayList;
	}

	public void setMessageReceiverArrayList(ArrayList<Message> messageReceiverArrayList) {
		this.messageReceiverArrayList = messageReceiverArrayList;
	}

	public String getReplyMessgeSubject() {
		return replyMessgeSubject;
	}

	public void setReplyMessgeSubject(String replyMessgeSubject) {
		this.replyMessgeSubject = replyMessgeSubject;
	}

	public String getReplyMessageRecivedDate() {
		return replyMessageRecivedDate;
	}

	public void setReplyMessageRecivedDate(String replyMessageRecivedDate) {
		this.replyMessageRecivedDate = replyMessageRecivedDate;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * The path field is reached only through setpath and getfilepath, and unlike fileUri it takes
	 * part in default serialization.
	 */
	public void setpath(String path) {
		this.path = path;
	}

	public String getfilepath() {
		return path;
	}
}
