package com.peltavio.api;

import android.net.Uri;

import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.AttendanceReport;
import com.peltavio.bean.Class;
import com.peltavio.bean.DraftMessage;
import com.peltavio.bean.Group;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.Message;
import com.peltavio.bean.Notification;
import com.peltavio.bean.OnlineTestResult;
import com.peltavio.bean.OnlineTestSetting;
import com.peltavio.bean.Parent;
import com.peltavio.bean.Person;
import com.peltavio.bean.Privilege;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.bean.Section;
import com.peltavio.bean.State;
import com.peltavio.bean.Student;
import com.peltavio.bean.Subject;
import com.peltavio.bean.Teacher;
import com.peltavio.bean.TestType;
import com.peltavio.bean.UpdateProfileImageReponse;
import com.peltavio.bean.User;
import com.peltavio.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that turn the school portal's answers into beans, for the requests that
 * JSONParserV1 does not read. Every answer is the portal envelope {"message": "1", "data": ...}:
 * "1" means success and any other value is a failure code ("0" when the key is missing). Records
 * are CakePHP find() results, one object per model ({"User": {...}, "Class": {...}}), with
 * snake_case fields; the /ext/ and /abin/ controllers answer flat records with the same field
 * names. Photos travel as bare file names; the beans or the URL prefixes below complete them.
 * <p>
 * Unless a method says otherwise, a list parse returns null when the status is not "1" or the
 * body is malformed, and a list (empty when "data" is empty) on success. Values that are missing
 * or JSON null are read as "".
 */
public class JSONParser {

    /**
     * Folder of the profile photos, for the beans whose setters store the value as given.
     */
    private static final String PROFILE_PHOTO_URL = WebService_Names.profile_pic;

    /**
     * Check-in time used when the server sends none; it is the attendance screens' own starting
     * value.
     */
    private static final String DEFAULT_CHECKIN_TIME = "10:00:00";

    /**
     * Status of a request that returns nothing else, e.g. {"message":"1"} gives "1" and
     * {"message":"-1"} gives "-1". Never null: a body without "message" gives "0", and so does a
     * body that is not a JSON object (such as the "404" or "500" that ApiCallLegacy returns for an
     * HTTP error), so callers can compare the result directly.
     */
    public static String parseSuccessStatus(String serverResponse) {
        String status = "0";
        try {
            JSONObject jParent = new JSONObject(serverResponse);
            status = getStatus(jParent);
        } catch (Exception e) {
            e.printStackTrace();
            status = "0";
        }
        return status;
    }

    /**
     * The badge counts of the drawer, e.g.
     * {"message":"1","data":{"announcement_count":"2","event_count":"1","notification_count":"5"}}.
     * On success the map always holds the three keys, 0 for a missing count. Null for a failure
     * status, a missing "data" object or a malformed body.
     */
    public static Map<String, Integer> parseAllCounters(String serverResponse) {
        Map<String, Integer> mCounts = null;
        try {
            JSONObject jParent = getSuccessObject(serverResponse);
            if (jParent != null) {
                JSONObject jData = (jParent.has("data")) ? jParent.getJSONObject("data") : null;
                if (jData != null) {
                    mCounts = new HashMap<>();
                    mCounts.put("announcement_count", jData.optInt("announcement_count", 0));
                    mCounts.put("event_count", jData.optInt("event_count", 0));
                    mCounts.put("notification_count", jData.optInt("notification_count", 0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCounts = null;
        }
        return mCounts;
    }

    /**
     * The message counts of the drawer, in the order the drawer reads them: inbox, favourite,
     * draft, sent and trash, e.g. {"message":"1","data":{"inbox_count":"3","favorite_count":"1",
     * "draft_count":"0","sent_count":"4","trash_count":"2"}} gives [3, 1, 0, 4, 2]. A missing count
     * is 0.
     */
    public static ArrayList<Integer> parseMessageCounters(String serverResponse) {
        ArrayList<Integer> mCounts = null;
        try {
            JSONObject jParent = getSuccessObject(serverResponse);
            if (jParent != null) {
                JSONObject jData = (jParent.has("data")) ? jParent.getJSONObject("data") : null;
                if (jData != null) {
                    mCounts = new ArrayList<>();
                    mCounts.add(jData.optInt("inbox_count", 0));
                    mCounts.add(jData.optInt("favorite_count", 0));
                    mCounts.add(jData.optInt("draft_count", 0));
                    mCounts.add(jData.optInt("sent_count", 0));
                    mCounts.add(jData.optInt("trash_count", 0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCounts = null;
        }
        return mCounts;
    }

    /**
     * A page of notifications, newest first, e.g. {"message":"1","data":[{"Notification":{"id":"31",
     * "feed_id":"12","type":"like","message":"Nice","formatted_time":"5 minutes","is_read":"no",
     * "attendance_id":"","attendance_date":"","absent_reason":"","activity_date":"",
     * "activity_time":"","child_name":"","school_name":""},"NotifiedUser":[{"id":"17","name":"Asha",
     * "user_type_id":"4","profile_photo":"a.jpg"}]}]}. Attendance types carry the child, school and
     * attendance fields, "daily_routine" the activity date and time. A notified user without a name
     * is left out, and an entry without "Notification" is skipped.
     */
    public static ArrayList<Notification> parseAllnotification(String serverResponse) {
        ArrayList<Notification> mNotifications = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mNotifications = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jNotification = (jIndex.has("Notification")) ? jIndex.getJSONObject("Notification") : null;
                    if (jNotification != null) {
                        Notification mNotification = new Notification();
                        mNotification.setNotificationID(getValue(jNotification, "id"));
                        mNotification.setFeedID(getValue(jNotification, "feed_id"));
                        mNotification.setNotificationType(getValue(jNotification, "type"));
                        mNotification.setNotificationMessage(getValue(jNotification, "message"));
                        mNotification.setNotificationFormattedTime(getValue(jNotification, "formatted_time"));
                        // Anything but "yes" shows the row as unread.
                        mNotification.setIsRead(jNotification.has("is_read") ? getValue(jNotification, "is_read") : "no");
                        mNotification.setAttnID(getValue(jNotification, "attendance_id"));
                        mNotification.setAttendanceDate(getValue(jNotification, "attendance_date"));
                        mNotification.setAbsentReason(getValue(jNotification, "absent_reason"));
                        mNotification.setDailySheetActivityOnDate(getValue(jNotification, "activity_date"));
                        mNotification.setDailySheetActivityOnTime(getValue(jNotification, "activity_time"));
                        mNotification.setChildName(getValue(jNotification, "child_name"));
                        mNotification.setSchoolName(getValue(jNotification, "school_name"));

                        ArrayList<Notification> mNotifiedUsers = new ArrayList<>();
                        JSONArray jUsers = (jIndex.has("NotifiedUser")) ? jIndex.getJSONArray("NotifiedUser") : null;
                        int len = (jUsers != null) ? jUsers.length() : 0;
                        for (int j = 0; j < len; j++) {
                            JSONObject jUser = jUsers.getJSONObject(j);
                            String name = getValue(jUser, "name");
                            // Notification.setUserName rejects an empty name, and the row needs
                            // one to show, so such a user is not listed.
                            if (AppUtils.stringNotEmpty(name)) {
                                Notification mUser = new Notification();
                                mUser.setUserID(getValue(jUser, "id"));
                                mUser.setUserName(name);
                                String type = getValue(jUser, "user_type_id");
                                if (AppUtils.stringNotEmpty(type)) {
                                    mUser.setUserTypeID(type);
                                }
                                mUser.setUserProfilePhoto(getValue(jUser, "profile_photo"));
                                mNotifiedUsers.add(mUser);
                            }
                        }
                        mNotification.setNotifiedUsersList(mNotifiedUsers);
                        mNotifications.add(mNotification);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mNotifications = null;
        }
        return mNotifications;
    }

    /**
     * The accounts the user has linked, with what a switch needs to log in again, e.g.
     * {"message":"1","data":[{"User":{"id":"17","user_name":"asha","name":"Asha Rao",
     * "password":"secret","profile_photo":"a.jpg","user_type_id":"6"}}]}. The user name is the login
     * name; the display name goes to getName.
     */
    public static ArrayList<User> parseAccountsList(String serverResponse) {
        ArrayList<User> mUsers = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mUsers = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jUser = (jIndex.has("User")) ? jIndex.getJSONObject("User") : null;
                    if (jUser != null) {
                        User mUser = new User();
                        mUser.setUserID(getValue(jUser, "id"));
                        mUser.setUserName(getValue(jUser, "user_name"));
                        mUser.setName(getValue(jUser, "name"));
                        mUser.setUserPassword(getValue(jUser, "password"));
                        mUser.setUserType(getValue(jUser, "user_type_id"));
                        mUser.setUserProfilePhoto(getValue(jUser, "profile_photo"));
                        mUsers.add(mUser);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUsers = null;
        }
        return mUsers;
    }

    /**
     * The user directory (/messages/app_get_friends), e.g. {"message":"1","data":[{"User":{"id":"21",
     * "name":"Ravi Rao","user_type_id":"5","profile_photo":"r.jpg","designation":""},
     * "Class":{"name":"5"},"Section":{"name":"A"},"Parent":{"name":"Asha Rao"},"Child":{"name":""}}]}.
     * The display name fills both getUserName and getName. Every text field is non-null, because
     * the list is stored in the local database.
     */
    public static ArrayList<User> parseSearchUserList(String serverResponse) {
        ArrayList<User> mUsers = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mUsers = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    User mUser = parseUserRecord(jIndex);
                    if (mUser != null) {
                        mUser.setClassName(getValue(getObject(jIndex, "Class"), "name"));
                        mUser.setSectionName(getValue(getObject(jIndex, "Section"), "name"));
                        mUser.setParentName(getValue(getObject(jIndex, "Parent"), "name"));
                        mUser.setChildName(getValue(getObject(jIndex, "Child"), "name"));
                        mUsers.add(mUser);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUsers = null;
        }
        return mUsers;
    }

    /**
     * The people the user can write to, read from the same answer as parseSearchUserList, e.g.
     * {"message":"1","data":[{"User":{"id":"21","name":"Ravi Rao"}}]}; only the ID and name are
     * kept.
     */
    public static ArrayList<Person> parseUsersPresentInLoggedInUserGroup(String serverResponse) {
        ArrayList<Person> mPersons = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mPersons = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jUser = getObject(jData.getJSONObject(i), "User");
                    if (jUser != null) {
                        Person mPerson = new Person();
                        mPerson.setID(getValue(jUser, "id"));
                        mPerson.setName(getValue(jUser, "name"));
                        mPersons.add(mPerson);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPersons = null;
        }
        return mPersons;
    }

    /**
     * The users who answered an event, e.g. {"message":"1","data":[{"User":{"id":"17",
     * "name":"Asha Rao","user_type_id":"4","profile_photo":"a.jpg","designation":"Teacher"}}]}.
     */
    public static ArrayList<User> parseEventAttendingUsers(String serverResponse) {
        return parseUserList(serverResponse);
    }

    /**
     * The users who voted in a poll, the same shape as parseEventAttendingUsers:
     * {"message":"1","data":[{"User":{"id":"17","name":"Asha Rao","user_type_id":"4",
     * "profile_photo":"a.jpg","designation":""}}]}.
     */
    public static ArrayList<User> parsePollAttendingUsers(String serverResponse) {
        return parseUserList(serverResponse);
    }

    /**
     * The members of a diary, e.g. {"message":"1","data":[{"User":{"id":"21","name":"Ravi Rao",
     * "user_type_id":"5","profile_photo":"r.jpg","designation":""},"GroupMember":{"status":"active"}}]}.
     * The member status goes to getUserStatus; the screen lists only "active" members.
     */
    public static ArrayList<User> parseGroupMembers(String serverResponse) {
        ArrayList<User> mUsers = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mUsers = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    User mUser = parseUserRecord(jIndex);
                    if (mUser != null) {
                        mUser.setUserStatus(getValue(getObject(jIndex, "GroupMember"), "status"));
                        mUsers.add(mUser);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUsers = null;
        }
        return mUsers;
    }

    /**
     * The answer of /homes/app_login, which has the shape of the /api/login answer that
     * JSONParserV1.parseUserProfileInfo reads; only the status and the user's IDs are kept, e.g.
     * {"message":"1","data":{"Userinfo":{"User":{"id":"17","user_type_id":"6","school_id":"1"}}}}.
     * A failure status still gives a LoginData carrying that status, so callers compare
     * getMessage with "1"; only a malformed body gives null.
     */
    public static LoginData parseLoginInformation(String serverResponse) {
        LoginData mLoginData = null;
        try {
            JSONObject jParent = new JSONObject(serverResponse);
            mLoginData = new LoginData();
            String status = getStatus(jParent);
            mLoginData.setMessage(status);
            if ("1".equals(status)) {
                JSONObject jData = getObject(jParent, "data");
                JSONObject jUser = getObject(getObject(jData, "Userinfo"), "User");
                if (jUser != null) {
                    mLoginData.setUserID(getValue(jUser, "id"));
                    mLoginData.setUserTypeID(getValue(jUser, "user_type_id"));
                    mLoginData.setSchoolId(getValue(jUser, "school_id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLoginData = null;
        }
        return mLoginData;
    }

    /**
     * Another user's profile (/api/app_get_user_profile), in the "Userinfo" shape of the login
     * answer (see JSONParserV1.parseUserProfileInfo) but without privileges and without touching
     * MainActivity, e.g. {"message":"1","data":{"Userinfo":{"User":{"id":"21","user_type_id":"5",
     * "name":"Ravi Rao","profile_photo":"r.jpg","account_holder":""},"Country":{"id":"1","name":"India"},
     * "State":{"id":"4","name":"Goa"},"ParentChildDetail":{"student_id":"21","Parent":{"id":"17",
     * "name":"Asha Rao","mobile_no":"98"}},"UserClassSection":{"ClassSection":{"Class":{"name":"5"},
     * "Section":{"name":"A"}}},"GroupMember":[{"Group":{"id":"3","name":"5 A","user_id":"17"}}]}}}.
     * The photo stays a bare file name. Null unless the status is "1" and "Userinfo" holds a "User".
     */
    public static ProfileDetails parseUserProfileInformation(String serverResponse) {
        ProfileDetails mProfileDetails = null;
        try {
            JSONObject jParent = getSuccessObject(serverResponse);
            JSONObject jUserInfo = getObject(getObject(jParent, "data"), "Userinfo");
            JSONObject jUser = getObject(jUserInfo, "User");
            if (jUser != null) {
                mProfileDetails = new ProfileDetails();
                mProfileDetails.setMessage("1");
                mProfileDetails.setProfileID(getValue(jUser, "id"));
                mProfileDetails.setProfileType(getValue(jUser, "user_type_id"));
                mProfileDetails.setUserProfilePhoto(getValue(jUser, "profile_photo"));
                mProfileDetails.setUserName(getValue(jUser, "user_name"));
                mProfileDetails.setProfileName(getValue(jUser, "name"));
                mProfileDetails.setPassword(getValue(jUser, "password"));
                mProfileDetails.setProfileGender(getValue(jUser, "gender"));
                mProfileDetails.setProfileBDay(getValue(jUser, "dob"));
                mProfileDetails.setAddress(getValue(jUser, "address"));
                mProfileDetails.setCity(getValue(jUser, "city"));
                mProfileDetails.setPinCode(getValue(jUser, "pin_code"));
                mProfileDetails.setMobileNumber(getValue(jUser, "mobile_no"));
                mProfileDetails.setEmailID(getValue(jUser, "email"));
                mProfileDetails.setCountryID(getValue(jUser, "country_id"));
                mProfileDetails.setStateID(getValue(jUser, "state_id"));
                mProfileDetails.setInSchoolDuration(getValue(jUser, "in_school_since"));
                mProfileDetails.setDesignation(getValue(jUser, "designation"));
                mProfileDetails.setAccountHolder(getValue(jUser, "account_holder"));
                mProfileDetails.setAboutMe(getValue(jUser, "about_me"));
                mProfileDetails.setWebsite(getValue(jUser, "website"));
                mProfileDetails.setSchoolID(getValue(jUser, "school_id"));
                mProfileDetails.setSchoolName(getValue(jUser, "school_name"));
                mProfileDetails.setCurrentAcademicYear(getValue(jUser, "current_academic_year_id"));
                mProfileDetails.setHeight(getValue(jUser, "height"));
                mProfileDetails.setWeight(getValue(jUser, "weight"));
                mProfileDetails.setBloodGroup(getValue(jUser, "blood_group"));
                mProfileDetails.setTeeth(getValue(jUser, "teeth"));
                mProfileDetails.setOralHygene(getValue(jUser, "oral_hygiene"));
                mProfileDetails.setVision(getValue(jUser, "vision"));
                mProfileDetails.setSpecificAliment(getValue(jUser, "specific_ailment"));
                mProfileDetails.setMotherName(getValue(jUser, "mother_name"));

                mProfileDetails.setCountry(getValue(getObject(jUserInfo, "Country"), "name"));
                mProfileDetails.setState(getValue(getObject(jUserInfo, "State"), "name"));

                // A parent's child; the ParentChildDetail below, when present, has the last word on
                // the student ID, as in the login parse.
                JSONObject jChild = getObject(jUser, "child");
                if (jChild != null) {
                    mProfileDetails.setChildName(getValue(jChild, "name"));
                    mProfileDetails.setProfileClassName(getValue(jChild, "class"));
                    mProfileDetails.setProfileSection(getValue(jChild, "section"));
                    mProfileDetails.setStudentID(getValue(jChild, "id"));
                }

                JSONObject jParentDetail = getObject(jUserInfo, "ParentChildDetail");
                if (jParentDetail != null) {
                    mProfileDetails.setStudentID(getValue(jParentDetail, "student_id"));
                    JSONObject jParentUser = getObject(jParentDetail, "Parent");
                    if (jParentUser == null) {
                        jParentUser = getObject(jParentDetail, "User");
                    }
                    if (jParentUser != null) {
                        mProfileDetails.setFatherID(getValue(jParentUser, "id"));
                        mProfileDetails.setFatherName(getValue(jParentUser, "name"));
                        mProfileDetails.setParentContactNum(getValue(jParentUser, "mobile_no"));
                    }
                }

                JSONObject jClassSection = getObject(getObject(jUserInfo, "UserClassSection"), "ClassSection");
                if (jClassSection != null) {
                    mProfileDetails.setProfileClassName(getValue(getObject(jClassSection, "Class"), "name"));
                    mProfileDetails.setProfileSection(getValue(getObject(jClassSection, "Section"), "name"));
                }

                JSONArray jGroups = (jUserInfo.has("GroupMember")) ? jUserInfo.getJSONArray("GroupMember") : null;
                int len = (jGroups != null) ? jGroups.length() : 0;
                if (len > 0) {
                    ArrayList<Group> mGroups = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        JSONObject jGroup = getObject(jGroups.getJSONObject(i), "Group");
                        if (jGroup != null) {
                            Group mGroup = new Group();
                            mGroup.setGroupID(getValue(jGroup, "id"));
                            mGroup.setGroupName(getValue(jGroup, "name"));
                            mGroup.setGroupDescripction(getValue(jGroup, "description"));
                            mGroup.setUserId(jGroup.optInt("user_id", -1));
                            mGroups.add(mGroup);
                        }
                    }
                    mProfileDetails.setGroupList(mGroups);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mProfileDetails = null;
        }
        return mProfileDetails;
    }

    /**
     * Status of a profile edit: {"message":"1"} saved, {"message":"101"} refused. Never null; a
     * malformed body gives "0".
     */
    public static String parseUserProfileUpdateStatus(String serverResponse) {
        return parseSuccessStatus(serverResponse);
    }

    /**
     * Answer to a profile picture upload, e.g. {"message":"1","data":{"profile_photo":"17_a.jpg"}}.
     * Never null, and its message is never null: "0" for a malformed body (including the "404" or
     * "500" of an HTTP error), so callers can compare it directly.
     */
    public static UpdateProfileImageReponse parseUpdateProfilePicture(String serverResponse) {
        UpdateProfileImageReponse mResponse = new UpdateProfileImageReponse();
        mResponse.setMessage(parseSuccessStatus(serverResponse));
        return mResponse;
    }

    /**
     * The states of a country, e.g. {"message":"1","data":[{"State":{"id":"4","name":"Goa"}}]}.
     */
    public static ArrayList<State> parseStateDetails(String serverResponse) {
        ArrayList<State> mStates = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mStates = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jState = getObject(jData.getJSONObject(i), "State");
                    if (jState != null) {
                        State mState = new State();
                        mState.setStateID(getValue(jState, "id"));
                        mState.setStateName(getValue(jState, "name"));
                        mStates.add(mState);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mStates = null;
        }
        return mStates;
    }

    /**
     * The inbox, favourite and trash lists (one shape for the three), newest first, e.g.
     * {"message":"1","data":[{"Message":{"id":"9","subject":"Trip","message_body":"Bring lunch",
     * "created":"2016-05-03 10:20:00","is_read":"no"},"User":{"id":"17","name":"Asha Rao",
     * "user_type_id":"4","profile_photo":"a.jpg"}}]}. "User" is the sender; only the date part of
     * "created" is kept. Never null: a failure or malformed body gives an empty list, because the
     * screens cache and show the result as it is.
     */
    public static ArrayList<Message> parseMessageInboxListing(String serverResponse) {
        ArrayList<Message> mMessages = new ArrayList<>();
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            int len = (jData != null) ? jData.length() : 0;
            for (int i = 0; i < len; i++) {
                JSONObject jIndex = jData.getJSONObject(i);
                JSONObject jMessage = getObject(jIndex, "Message");
                if (jMessage != null) {
                    Message mMessage = new Message();
                    mMessage.setMessageID(getValue(jMessage, "id"));
                    mMessage.setMessageSubject(getValue(jMessage, "subject"));
                    mMessage.setMessageBody(getValue(jMessage, "message_body"));
                    mMessage.setMessageRecivedDate(getValue(jMessage, "created"));
                    mMessage.setIsRead(jMessage.has("is_read") ? getValue(jMessage, "is_read") : "no");
                    JSONObject jSender = getObject(jIndex, "User");
                    if (jSender != null) {
                        // The ID and type setters throw on "", so they run only with a value.
                        String senderID = getValue(jSender, "id");
                        if (AppUtils.stringNotEmpty(senderID)) {
                            mMessage.setMessageSenderID(senderID);
                        }
                        String senderType = getValue(jSender, "user_type_id");
                        if (AppUtils.stringNotEmpty(senderType)) {
                            mMessage.setMessageSenderTypeID(senderType);
                        }
                        mMessage.setMessageSenderName(getValue(jSender, "name"));
                        mMessage.setMessageSenderProfilePic(getValue(jSender, "profile_photo"));
                    }
                    mMessages.add(mMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mMessages = new ArrayList<>();
        }
        return mMessages;
    }

    /**
     * A message thread: the opening message (parent_id "0") followed by its replies, oldest first,
     * e.g. {"message":"1","data":[{"Message":{"id":"9","parent_id":"0","subject":"Trip",
     * "message_body":"Bring lunch","created":"2016-05-03 10:20:00","is_favorite":"no",
     * "path":"list.pdf"},"User":{"id":"17","name":"Asha Rao","user_type_id":"4",
     * "profile_photo":"a.jpg","designation":"Teacher"}},{"Message":{"id":"10","parent_id":"9",
     * "message_body":"Ok","created":"2016-05-03 11:00:00","is_favorite":"yes"},"User":{"id":"21",
     * "name":"Ravi Rao","user_type_id":"6","profile_photo":""}}]}. The opening message fills the
     * message and parent-user fields, a reply the reply fields (its getMessageID stays empty, so the
     * favourite and trash actions use the reply ID). "path" is the attachment's name under
     * WebService_Names.FILE_URL_PREFIX; an optional "Receiver" list ([{"id","name","profile_photo",
     * "user_type_id"}]) fills getMessageReceiverArrayList and the joined getMessageReceiverName.
     */
    public static ArrayList<Message> parseMessageInboxDetails(String serverResponse) {
        ArrayList<Message> mMessages = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mMessages = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    Message mMessage = parseThreadMessage(jData.getJSONObject(i));
                    if (mMessage != null) {
                        mMessages.add(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mMessages = null;
        }
        return mMessages;
    }

    /**
     * A message thread opened from the trash, in the shape parseMessageInboxDetails reads, e.g.
     * {"message":"1","data":[{"Message":{"id":"9","parent_id":"0","subject":"Trip",
     * "message_body":"Bring lunch","created":"2016-05-03 10:20:00"},"User":{"id":"17",
     * "name":"Asha Rao","user_type_id":"4","profile_photo":"a.jpg"}}]}.
     */
    public static ArrayList<Message> parseSingleTrashMessage(String serverResponse) {
        return parseMessageInboxDetails(serverResponse);
    }

    /**
     * The drafts, each with its receivers, e.g. {"message":"1","data":[{"Message":{"id":"12",
     * "subject":"Trip","message_body":"Bring"},"Receiver":[{"id":"21","name":"Ravi Rao"}]}]}.
     * Never null, like parseMessageInboxListing.
     */
    public static ArrayList<DraftMessage> parseMessageDraftListing(String serverResponse) {
        ArrayList<DraftMessage> mDrafts = new ArrayList<>();
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            int len = (jData != null) ? jData.length() : 0;
            for (int i = 0; i < len; i++) {
                JSONObject jIndex = jData.getJSONObject(i);
                JSONObject jMessage = getObject(jIndex, "Message");
                if (jMessage != null) {
                    DraftMessage mDraft = new DraftMessage();
                    mDraft.setDraftMessageID(getValue(jMessage, "id"));
                    mDraft.setDraftMessageSubject(getValue(jMessage, "subject"));
                    mDraft.setDraftMessageBody(getValue(jMessage, "message_body"));
                    ArrayList<DraftMessage> mReceivers = new ArrayList<>();
                    JSONArray jReceivers = (jIndex.has("Receiver")) ? jIndex.getJSONArray("Receiver") : null;
                    int count = (jReceivers != null) ? jReceivers.length() : 0;
                    for (int j = 0; j < count; j++) {
                        JSONObject jReceiver = jReceivers.getJSONObject(j);
                        DraftMessage mReceiver = new DraftMessage();
                        mReceiver.setMessageReceiverID(getValue(jReceiver, "id"));
                        mReceiver.setMessageReceiverName(getValue(jReceiver, "name"));
                        mReceivers.add(mReceiver);
                    }
                    mDraft.setDraftMessagesList(mReceivers);
                    mDrafts.add(mDraft);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDrafts = new ArrayList<>();
        }
        return mDrafts;
    }

    /**
     * The favourite flag a message has after the toggle: {"message":"1","data":{"is_favorite":"yes"}}
     * gives "yes". Null for a failure status or a malformed body, which the caller reports.
     */
    public static String parseMakeMessageFav(String serverResponse) {
        String isFavorite = null;
        try {
            JSONObject jData = getObject(getSuccessObject(serverResponse), "data");
            if (jData != null && jData.has("is_favorite")) {
                isFavorite = getValue(jData, "is_favorite");
            }
        } catch (Exception e) {
            e.printStackTrace();
            isFavorite = null;
        }
        return isFavorite;
    }

    /**
     * The diaries of the user, e.g. {"message":"1","data":[{"Group":{"id":"3","name":"5 A",
     * "description":"Class diary","image":"","user_id":"17","status":"1","is_owner":"yes"}}]}.
     * "is_owner" ("yes"/"no", default "no") tells whether the requesting user created the diary,
     * which lets the member list offer removal.
     */
    public static ArrayList<Group> parseGroupListing(String serverResponse) {
        ArrayList<Group> mGroups = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mGroups = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jGroup = getObject(jData.getJSONObject(i), "Group");
                    if (jGroup != null) {
                        Group mGroup = new Group();
                        mGroup.setGroupID(getValue(jGroup, "id"));
                        mGroup.setGroupName(getValue(jGroup, "name"));
                        mGroup.setGroupDescripction(getValue(jGroup, "description"));
                        mGroup.setGroupImage(getValue(jGroup, "image"));
                        mGroup.setUserId(jGroup.optInt("user_id", -1));
                        mGroup.setStatus(jGroup.optInt("status", 0));
                        mGroup.setGroupCreatedByLoggedInUser(jGroup.has("is_owner") ? getValue(jGroup, "is_owner") : "no");
                        mGroups.add(mGroup);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mGroups = null;
        }
        return mGroups;
    }

    /**
     * The ID of a new diary: {"message":"1","data":{"group_id":"12"}} gives "12". A duplicate name
     * ({"message":"-1"}) gives "-1"; any other status or a malformed body gives null.
     */
    public static String parseCreateGroupResponse(String serverResponse) {
        String groupID = null;
        try {
            JSONObject jParent = new JSONObject(serverResponse);
            String status = getStatus(jParent);
            if ("1".equals(status)) {
                groupID = getValue(getObject(jParent, "data"), "group_id");
            } else if ("-1".equals(status)) {
                groupID = "-1";
            }
        } catch (Exception e) {
            e.printStackTrace();
            groupID = null;
        }
        return groupID;
    }

    /**
     * The classes of the user with their sections, for picking diary members, e.g.
     * {"message":"1","data":[{"Class":{"id":"3","name":"5"},"Section":[{"id":"1","name":"A",
     * "class_section_id":"11"}]}]}.
     */
    public static ArrayList<Class> parsePeltavioClassSection(String serverResponse) {
        ArrayList<Class> mClasses = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mClasses = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jClass = getObject(jIndex, "Class");
                    if (jClass != null) {
                        Class mClass = new Class();
                        mClass.setClassID(getValue(jClass, "id"));
                        mClass.setClassName(getValue(jClass, "name"));
                        ArrayList<Section> mSections = new ArrayList<>();
                        JSONArray jSections = (jIndex.has("Section")) ? jIndex.getJSONArray("Section") : null;
                        int len = (jSections != null) ? jSections.length() : 0;
                        for (int j = 0; j < len; j++) {
                            mSections.add(parseSection(jSections.getJSONObject(j)));
                        }
                        mClass.setPeltavioSections(mSections);
                        mClasses.add(mClass);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mClasses = null;
        }
        return mClasses;
    }

    /**
     * The students of the chosen class sections, each with the parents who can join with them, e.g.
     * {"message":"1","data":[{"User":{"id":"21","name":"Ravi Rao"},"Class":{"name":"5"},
     * "Section":{"name":"A"},"Parent":[{"id":"17","name":"Asha Rao"}]}]}. Everyone starts selected, as
     * the screen's select-all headers show at first.
     */
    public static ArrayList<Student> parseStudentParentList(String serverResponse) {
        ArrayList<Student> mStudents = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mStudents = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jUser = getObject(jIndex, "User");
                    if (jUser != null) {
                        Student mStudent = new Student();
                        mStudent.setStudentID(getValue(jUser, "id"));
                        mStudent.setStudentName(getValue(jUser, "name"));
                        mStudent.setClassName(getValue(getObject(jIndex, "Class"), "name"));
                        mStudent.setSectionName(getValue(getObject(jIndex, "Section"), "name"));
                        mStudent.setStudentSelected(true);
                        ArrayList<Parent> mParents = new ArrayList<>();
                        JSONArray jParents = (jIndex.has("Parent")) ? jIndex.getJSONArray("Parent") : null;
                        int len = (jParents != null) ? jParents.length() : 0;
                        for (int j = 0; j < len; j++) {
                            JSONObject jParent = jParents.getJSONObject(j);
                            Parent mParent = new Parent();
                            mParent.setParentID(getValue(jParent, "id"));
                            mParent.setParentName(getValue(jParent, "name"));
                            mParent.setParentSelected(true);
                            mParents.add(mParent);
                        }
                        mStudent.setPeltavio_Parents(mParents);
                        mStudents.add(mStudent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mStudents = null;
        }
        return mStudents;
    }

    /**
     * The subjects offered when adding teachers to a diary, e.g.
     * {"message":"1","data":[{"Subject":{"id":"7","name":"Maths"}}]}. Nothing starts selected.
     */
    public static ArrayList<Subject> parseSubjectListInDiaryCreation(String serverResponse) {
        return parseSubjects(serverResponse);
    }

    /**
     * The teachers of the chosen subjects, e.g. {"message":"1","data":[{"User":{"id":"17",
     * "name":"Asha Rao"}}]}. Everyone starts selected, as the screen's select-all header shows at
     * first.
     */
    public static ArrayList<Teacher> parseTeacherListInDiaryCreation(String serverResponse) {
        ArrayList<Teacher> mTeachers = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mTeachers = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jUser = getObject(jData.getJSONObject(i), "User");
                    if (jUser != null) {
                        Teacher mTeacher = new Teacher();
                        mTeacher.setTeacherID(getValue(jUser, "id"));
                        mTeacher.setTeacherName(getValue(jUser, "name"));
                        mTeacher.setSelected(true);
                        mTeachers.add(mTeacher);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTeachers = null;
        }
        return mTeachers;
    }

    /**
     * The classes of the school, e.g. {"message":"1","data":[{"Class":{"id":"3","name":"5",
     * "school_id":"1"}}]}.
     */
    public static ArrayList<Class> parseClasses(String serverResponse) {
        ArrayList<Class> mClasses = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mClasses = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jClass = getObject(jData.getJSONObject(i), "Class");
                    if (jClass != null) {
                        Class mClass = new Class();
                        mClass.setClassID(getValue(jClass, "id"));
                        mClass.setClassName(getValue(jClass, "name"));
                        mClass.setSchoolID(getValue(jClass, "school_id"));
                        mClasses.add(mClass);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mClasses = null;
        }
        return mClasses;
    }

    /**
     * The sections of a class, e.g. {"message":"1","data":[{"Section":{"id":"1","name":"A",
     * "class_section_id":"11"}}]}.
     */
    public static ArrayList<Section> parseSections(String serverResponse) {
        ArrayList<Section> mSections = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mSections = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jSection = getObject(jData.getJSONObject(i), "Section");
                    if (jSection != null) {
                        mSections.add(parseSection(jSection));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSections = null;
        }
        return mSections;
    }

    /**
     * The subjects of a class section (or of the user), e.g.
     * {"message":"1","data":[{"Subject":{"id":"7","name":"Maths"}}]}.
     */
    public static ArrayList<Subject> parseSubject(String serverResponse) {
        return parseSubjects(serverResponse);
    }

    /**
     * The online test types, e.g. {"message":"1","data":[{"TestType":{"id":"2","name":"Unit test"}}]}.
     * The list is mutable: the filters put a placeholder at its top.
     */
    public static ArrayList<TestType> parseTestType(String serverResponse) {
        ArrayList<TestType> mTestTypes = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mTestTypes = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jTestType = getObject(jData.getJSONObject(i), "TestType");
                    if (jTestType != null) {
                        mTestTypes.add(new TestType(getValue(jTestType, "id"), getValue(jTestType, "name")));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTestTypes = null;
        }
        return mTestTypes;
    }

    /**
     * Online test results, one per student and test, e.g. {"message":"1","data":[{"TestResult":{
     * "id":"5","attempted_date":"2016-05-03","total_question":"10","answered_question":"9",
     * "unanswered_question":"1","right_answer":"7","wrong_answer":"2","total_marks":"7"},
     * "TestInformation":{"title":"Fractions"},"User":{"name":"Ravi Rao"},
     * "UserClassSection":{"roll_no":"12"}}]}. The result ID is what /mobiles/app_get_detailed_result
     * takes as teacher_test_id.
     */
    public static ArrayList<OnlineTestResult> parseResult(String serverResponse) {
        ArrayList<OnlineTestResult> mResults = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mResults = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jResult = getObject(jIndex, "TestResult");
                    if (jResult != null) {
                        OnlineTestResult mResult = new OnlineTestResult();
                        mResult.setID(getValue(jResult, "id"));
                        mResult.setTestAttemptedDate(getValue(jResult, "attempted_date"));
                        mResult.setTotalQuestion(getValue(jResult, "total_question"));
                        mResult.setAnsweredQuestion(getValue(jResult, "answered_question"));
                        mResult.setUnAnsweredQuestion(getValue(jResult, "unanswered_question"));
                        mResult.setRightAnswered(getValue(jResult, "right_answer"));
                        mResult.setWrongAnswered(getValue(jResult, "wrong_answer"));
                        mResult.setTotalMarks(getValue(jResult, "total_marks"));
                        mResult.setTestInformationTitle(getValue(getObject(jIndex, "TestInformation"), "title"));
                        mResult.setStudentName(getValue(getObject(jIndex, "User"), "name"));
                        mResult.setRollNumber(getValue(getObject(jIndex, "UserClassSection"), "roll_no"));
                        mResults.add(mResult);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mResults = null;
        }
        return mResults;
    }

    /**
     * The questions of a result with all their options, e.g. {"message":"1","data":[{"Question":{
     * "id":"40","question":"2 + 2 ?"},"QuestionOption":[{"id":"1","option":"3"},{"id":"2",
     * "option":"4"}],"StudentAnswer":[{"question_option_id":"2"}]}]}. Options carry their question's
     * ID and start unchecked; parseAnswerOptions reads the student's picks from the same body.
     */
    public static ArrayList<Question> parseDetailedResult(String serverResponse) {
        return parseQuestions(serverResponse);
    }

    /**
     * The options the student picked, from the answer parseDetailedResult reads: each
     * "StudentAnswer" entry gives an option with its question's ID and its "question_option_id",
     * e.g. {"message":"1","data":[{"Question":{"id":"40"},"StudentAnswer":[{"question_option_id":"2"}]}]}
     * gives one option (question "40", option "2").
     */
    public static ArrayList<QuestionAnswerOption> parseAnswerOptions(String serverResponse) {
        ArrayList<QuestionAnswerOption> mOptions = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mOptions = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    String questionID = getValue(getObject(jIndex, "Question"), "id");
                    JSONArray jAnswers = (jIndex.has("StudentAnswer")) ? jIndex.getJSONArray("StudentAnswer") : null;
                    int len = (jAnswers != null) ? jAnswers.length() : 0;
                    for (int j = 0; j < len; j++) {
                        QuestionAnswerOption mOption = new QuestionAnswerOption();
                        mOption.setQuestionID(questionID);
                        mOption.setOptionID(getValue(jAnswers.getJSONObject(j), "question_option_id"));
                        mOption.setChecked(true);
                        mOptions.add(mOption);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOptions = null;
        }
        return mOptions;
    }

    /**
     * The settings shown before a test starts, e.g. {"message":"1","data":{"TestInformation":{
     * "id":"8","no_of_question":"10","is_time_bound":"yes","test_time":"30","negative_marking":"yes",
     * "negative_marking_for_all":"no","negative_mark":"25","multiple_attempt":"no",
     * "attempt_count":"0"}}}. The flags default to "no", the time to "0" (minutes) and the attempt
     * count to 0. Null for a failure status or a missing "TestInformation".
     */
    public static OnlineTestSetting parseExamInfo(String serverResponse) {
        OnlineTestSetting mSetting = null;
        try {
            JSONObject jTest = getObject(getObject(getSuccessObject(serverResponse), "data"), "TestInformation");
            if (jTest != null) {
                mSetting = new OnlineTestSetting();
                mSetting.setTestInfoID(getValue(jTest, "id"));
                mSetting.setQuestionCount(getValue(jTest, "no_of_question"));
                mSetting.setTestIsTimeBound(getValue(jTest, "is_time_bound", "no"));
                mSetting.setTestTime(getValue(jTest, "test_time", "0"));
                mSetting.setIsQuesHaveNegMarking(getValue(jTest, "negative_marking", "no"));
                mSetting.setIsQuesHaveNegMarkingForAll(getValue(jTest, "negative_marking_for_all", "no"));
                mSetting.setNegativeMark(getValue(jTest, "negative_mark"));
                mSetting.setIsMutilAttempt(getValue(jTest, "multiple_attempt", "no"));
                mSetting.setTestAttemptCount(jTest.optInt("attempt_count", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSetting = null;
        }
        return mSetting;
    }

    /**
     * The questions of a test to take, in the shape parseDetailedResult reads, e.g.
     * {"message":"1","data":[{"Question":{"id":"40","question":"2 + 2 ?"},"QuestionOption":[
     * {"id":"1","option":"3"},{"id":"2","option":"4"}]}]}.
     */
    public static ArrayList<Question> parseTestQuestions(String serverResponse) {
        return parseQuestions(serverResponse);
    }

    /**
     * The tests open to a student, e.g. {"message":"1","data":[{"TestInformation":{"id":"8",
     * "title":"Fractions","no_of_question":"10","test_time":"30"}}]}.
     */
    public static ArrayList<Question> parseTestQuestionTypeList(String serverResponse) {
        ArrayList<Question> mTests = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mTests = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jTest = getObject(jData.getJSONObject(i), "TestInformation");
                    if (jTest != null) {
                        Question mTest = new Question();
                        mTest.setTestInformationID(getValue(jTest, "id"));
                        mTest.setTestName(getValue(jTest, "title"));
                        mTest.setTestNoOfQuestions(getValue(jTest, "no_of_question"));
                        mTest.setTestTimeDuration(getValue(jTest, "test_time"));
                        mTests.add(mTest);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTests = null;
        }
        return mTests;
    }

    /**
     * The role rights of the user, in the "Privilege" shape of the login answer, e.g.
     * {"message":"1","data":[{"Role":{"feature_id":"45","is_add":"Y","is_edit":"N","is_delete":"N",
     * "is_view":"Y","is_phone":"N","is_composemail":"N"},"Feature":{"features":"Bus tracking"}}]}.
     * Entries missing "Role" or "Feature" are skipped.
     */
    public static ArrayList<Privilege> parsePrivilege(String serverResponse) {
        ArrayList<Privilege> mPrivileges = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mPrivileges = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jRole = getObject(jIndex, "Role");
                    JSONObject jFeature = getObject(jIndex, "Feature");
                    if (jRole != null && jFeature != null) {
                        Privilege mPrivilege = new Privilege();
                        mPrivilege.setFeatureID(getValue(jRole, "feature_id"));
                        mPrivilege.setFeatureName(getValue(jFeature, "features"));
                        mPrivilege.setIsAdd(getValue(jRole, "is_add"));
                        mPrivilege.setIsEdit(getValue(jRole, "is_edit"));
                        mPrivilege.setIsDelete(getValue(jRole, "is_delete"));
                        mPrivilege.setIsView(getValue(jRole, "is_view"));
                        mPrivilege.setIsPhone(getValue(jRole, "is_phone"));
                        mPrivilege.setIsComposeMail(getValue(jRole, "is_composemail"));
                        mPrivileges.add(mPrivilege);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPrivileges = null;
        }
        return mPrivileges;
    }

    /**
     * The students of a class section with their attendance on the chosen day (none yet when
     * "UserAttendance" is missing), e.g. {"message":"1","data":[{"User":{"id":"21","name":"Ravi Rao",
     * "profile_photo":"r.jpg"},"UserClassSection":{"roll_no":"12","class_id":"3","section_id":"1",
     * "class_section_id":"11"},"UserAttendance":{"id":"88","attendance_date":"2016-05-03",
     * "present_status":"late","checkin":"09:40:00","reason":""},"Attendance":{"absent_reason":""},
     * "School":{"default_checkin_time":"09:00:00"}}]}. "present_status" is the word the upload sends
     * ("present", "late", "absent"), giving status 0, 1 or 2; anything else leaves the student
     * unmarked (-1). "reason" is the absent reason's ID and Attendance.absent_reason its text.
     */
    public static ArrayList<AttendanceInfo> parseAttdenceStausOfStudentsForTeacher(String serverResponse) {
        return parseAttendanceRecords(serverResponse);
    }

    /**
     * A student's attendance over a date range, one entry per day, e.g. {"message":"1","data":[
     * {"UserAttendance":{"id":"88","user_id":"21","attendance_date":"2016-05-03",
     * "present_status":"absent","checkin":"","reason":"2"},"Attendance":{"absent_reason":"Sick"}}]},
     * read as parseAttdenceStausOfStudentsForTeacher reads it. The attendance ID is what a parent's
     * reason change sends.
     */
    public static ArrayList<AttendanceInfo> parseAttdenceStausOfStudentsForParent(String serverResponse) {
        return parseAttendanceRecords(serverResponse);
    }

    /**
     * The students and their period attendance for advanced attendance (/ext/getStudentAttendanceList),
     * in flat records, e.g. {"message":"1","data":[{"user_id":"21","name":"Ravi Rao",
     * "profile_photo":"r.jpg","class_id":"3","class_section_id":"11","class_section_name":"5 A",
     * "class_section_subject_id":"40","default_checkin_time":"09:00:00","present_status":["P","A"],
     * "attendance_register":["P","P","L"]}]}. "present_status" holds one "P", "L" or "A" per period
     * of the request (empty when not taken yet), "attendance_register" the latest earlier statuses,
     * newest first. The subject ID and date of the request are set on every entry.
     */
    public static ArrayList<AdvanceAttendanceInfo> parseAttendanceStatusForTeacher(String serverResponse, String subjectId, String date) {
        ArrayList<AdvanceAttendanceInfo> mStudents = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mStudents = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jStudent = jData.getJSONObject(i);
                    AdvanceAttendanceInfo mInfo = new AdvanceAttendanceInfo();
                    mInfo.setUserId(getValue(jStudent, "user_id"));
                    mInfo.setStudentName(getValue(jStudent, "name"));
                    mInfo.setUserProfile(getPhotoUrl(getValue(jStudent, "profile_photo")));
                    mInfo.setClassId(getValue(jStudent, "class_id"));
                    mInfo.setClassSectionId(getValue(jStudent, "class_section_id"));
                    mInfo.setClassSectionName(getValue(jStudent, "class_section_name"));
                    mInfo.setClassSectionSubjectId(getValue(jStudent, "class_section_subject_id"));
                    mInfo.setDefaultCheckInTime(getValue(jStudent, "default_checkin_time", DEFAULT_CHECKIN_TIME));
                    mInfo.setSubjectId(subjectId);
                    mInfo.setDate(date);
                    mInfo.setAttedenceStatus(getStringList(jStudent, "present_status"));
                    mInfo.setAttendanceRegister(getStringList(jStudent, "attendance_register"));
                    mStudents.add(mInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mStudents = null;
        }
        return mStudents;
    }

    /**
     * Whether attendance was already taken on the web for the requested subjects, periods and
     * date: {"message":"1","data":{"has_attendance":true}} gives true. False for "false", a failure
     * status or a malformed body.
     */
    public static boolean parseHasAttendanceinfo(String serverResponse) {
        boolean hasAttendance = false;
        try {
            JSONObject jData = getObject(getSuccessObject(serverResponse), "data");
            hasAttendance = (jData != null) && jData.optBoolean("has_attendance", false);
        } catch (Exception e) {
            e.printStackTrace();
            hasAttendance = false;
        }
        return hasAttendance;
    }

    /**
     * One student's attendance counts over a date range, e.g. {"message":"1","data":{
     * "UserAttendance":{"total_days":"20","present_days":"16","late_days":"2","absent_days":"1",
     * "unassigned_days":"1"}}}. The percentages are each count over the total days (16 of 20 gives
     * 80.0), 0 when there are no days. Null for a failure status or a missing "UserAttendance".
     */
    public static AttendanceReport parseAttenDanceReport(String serverResponse) {
        AttendanceReport mReport = null;
        try {
            mReport = parseReportCounts(getObject(getObject(getSuccessObject(serverResponse), "data"), "UserAttendance"));
        } catch (Exception e) {
            e.printStackTrace();
            mReport = null;
        }
        return mReport;
    }

    /**
     * The advanced (period-based) counterpart of parseAttenDanceReport
     * (/abin/getAttendancePercentageReport): the same counts, flat in "data", where counts may be
     * fractional credits, e.g. {"message":"1","data":{"total_days":"20","present_days":"15.5",
     * "late_days":"2","absent_days":"1.5","unassigned_days":"1"}}.
     */
    public static AttendanceReport parseAdvanceAttenDanceReport(String serverResponse) {
        AttendanceReport mReport = null;
        try {
            mReport = parseReportCounts(getObject(getSuccessObject(serverResponse), "data"));
        } catch (Exception e) {
            e.printStackTrace();
            mReport = null;
        }
        return mReport;
    }

    /**
     * The students of a class section with their attendance counts over a date range, e.g.
     * {"message":"1","data":[{"User":{"id":"21","name":"Ravi Rao","profile_photo":"r.jpg"},
     * "UserClassSection":{"roll_no":"12"},"UserAttendance":{"present_days":"16","late_days":"2",
     * "absent_days":"1"}}]}.
     */
    public static ArrayList<AttendanceInfo> parseClassSectionStudentsReport(String serverResponse) {
        ArrayList<AttendanceInfo> mStudents = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mStudents = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    AttendanceInfo mInfo = parseStudentRecord(jIndex);
                    if (mInfo != null) {
                        JSONObject jCounts = getObject(jIndex, "UserAttendance");
                        mInfo.setPresentDays(getValue(jCounts, "present_days", "0"));
                        mInfo.setLateDays(getValue(jCounts, "late_days", "0"));
                        mInfo.setAbsentDays(getValue(jCounts, "absent_days", "0"));
                        mStudents.add(mInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mStudents = null;
        }
        return mStudents;
    }

    /**
     * The advanced counterpart of parseClassSectionStudentsReport
     * (/abin/getStudentListAttendanceReport), in flat records, e.g. {"message":"1","data":[
     * {"user_id":"21","name":"Ravi Rao","profile_photo":"r.jpg","roll_no":"12","present_days":"15.5",
     * "late_days":"2","absent_days":"1.5"}]}.
     */
    public static ArrayList<AttendanceInfo> parseAdvanceClassSectionStudentsReport(String serverResponse) {
        ArrayList<AttendanceInfo> mStudents = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mStudents = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jStudent = jData.getJSONObject(i);
                    AttendanceInfo mInfo = new AttendanceInfo();
                    mInfo.setUserID(getValue(jStudent, "user_id"));
                    mInfo.setUserName(getValue(jStudent, "name"));
                    mInfo.setUserProfile(getPhotoUrl(getValue(jStudent, "profile_photo")));
                    mInfo.setRollNumber(getValue(jStudent, "roll_no"));
                    mInfo.setPresentDays(getValue(jStudent, "present_days", "0"));
                    mInfo.setLateDays(getValue(jStudent, "late_days", "0"));
                    mInfo.setAbsentDays(getValue(jStudent, "absent_days", "0"));
                    mStudents.add(mInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mStudents = null;
        }
        return mStudents;
    }

    /**
     * The students of a class section who were present at least once in a date range, for the
     * daily sheet report, e.g. {"message":"1","data":[{"User":{"id":"21","name":"Ravi Rao",
     * "profile_photo":"r.jpg"},"UserClassSection":{"roll_no":"12"}}]}.
     */
    public static ArrayList<AttendanceInfo> parsePresentStudentWithRange(String serverResponse) {
        ArrayList<AttendanceInfo> mStudents = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mStudents = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    AttendanceInfo mInfo = parseStudentRecord(jData.getJSONObject(i));
                    if (mInfo != null) {
                        mStudents.add(mInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mStudents = null;
        }
        return mStudents;
    }

    /**
     * A student's daily sheet answers in one category, e.g. {"message":"1","data":[{"Question":{
     * "id":"4","question":"Lunch eaten?"},"DailyRoutine":{"activity_date":"2016-05-03",
     * "activity_time":"13:10"},"QuestionOption":[{"id":"9","option":"Half"}]}]}. The options are the
     * answers given.
     */
    public static ArrayList<Question> parseDailyRoutineAllReportForAStudent(String serverResponse) {
        ArrayList<Question> mQuestions = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mQuestions = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    Question mQuestion = parseQuestion(jIndex);
                    if (mQuestion != null) {
                        JSONObject jRoutine = getObject(jIndex, "DailyRoutine");
                        mQuestion.setAnswerDate(getValue(jRoutine, "activity_date"));
                        mQuestion.setAnswerTime(getValue(jRoutine, "activity_time"));
                        mQuestions.add(mQuestion);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mQuestions = null;
        }
        return mQuestions;
    }

    /**
     * The "message" of the envelope, "0" when it is missing.
     */
    private static String getStatus(JSONObject jParent) throws JSONException {
        return (jParent != null && jParent.has("message")) ? jParent.getString("message") : "0";
    }

    /**
     * The parsed envelope when its status is "1", otherwise null. A malformed body throws.
     */
    private static JSONObject getSuccessObject(String serverResponse) throws JSONException {
        JSONObject jParent = new JSONObject(serverResponse);
        return "1".equals(getStatus(jParent)) ? jParent : null;
    }

    /**
     * The "data" array of a successful envelope: null when jParent is null, empty when "data" is
     * missing or JSON null. Any other non-array "data" throws.
     */
    private static JSONArray getDataArray(JSONObject jParent) throws JSONException {
        if (jParent == null) {
            return null;
        }
        return (jParent.has("data") && !jParent.isNull("data")) ? jParent.getJSONArray("data") : new JSONArray();
    }

    /**
     * The object under key, or null when jObject is null or the key is missing or JSON null.
     */
    private static JSONObject getObject(JSONObject jObject, String key) throws JSONException {
        return (jObject != null && jObject.has(key) && !jObject.isNull(key)) ? jObject.getJSONObject(key) : null;
    }

    private static String getValue(JSONObject jObject, String key) throws JSONException {
        return getValue(jObject, key, "");
    }

    /**
     * The value under key as text (numbers are converted), or fallback when jObject is null or
     * the key is missing or JSON null.
     */
    private static String getValue(JSONObject jObject, String key, String fallback) throws JSONException {
        return (jObject != null && jObject.has(key) && !jObject.isNull(key)) ? jObject.getString(key) : fallback;
    }

    /**
     * The strings of the array under key, an empty list when the key is missing.
     */
    private static List<String> getStringList(JSONObject jObject, String key) throws JSONException {
        List<String> mValues = new ArrayList<>();
        JSONArray jArray = (jObject.has(key) && !jObject.isNull(key)) ? jObject.getJSONArray(key) : null;
        int len = (jArray != null) ? jArray.length() : 0;
        for (int i = 0; i < len; i++) {
            mValues.add(jArray.getString(i));
        }
        return mValues;
    }

    /**
     * Full URL of a profile photo file name for the beans that keep the value as given; "" stays "".
     */
    private static String getPhotoUrl(String fileName) {
        return AppUtils.stringNotEmpty(fileName) ? PROFILE_PHOTO_URL + fileName : "";
    }

    /**
     * A User from the "User" object of a record, or null when there is none. The display name
     * fills both getUserName (which the lists show) and getName.
     */
    private static User parseUserRecord(JSONObject jIndex) throws JSONException {
        JSONObject jUser = getObject(jIndex, "User");
        if (jUser == null) {
            return null;
        }
        User mUser = new User();
        mUser.setUserID(getValue(jUser, "id"));
        mUser.setUserName(getValue(jUser, "name"));
        mUser.setName(getValue(jUser, "name"));
        mUser.setUserType(getValue(jUser, "user_type_id"));
        mUser.setUserProfilePhoto(getValue(jUser, "profile_photo"));
        mUser.setDesignation(getValue(jUser, "designation"));
        return mUser;
    }

    private static ArrayList<User> parseUserList(String serverResponse) {
        ArrayList<User> mUsers = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mUsers = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    User mUser = parseUserRecord(jData.getJSONObject(i));
                    if (mUser != null) {
                        mUsers.add(mUser);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUsers = null;
        }
        return mUsers;
    }

    private static ArrayList<Subject> parseSubjects(String serverResponse) {
        ArrayList<Subject> mSubjects = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mSubjects = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jSubject = getObject(jData.getJSONObject(i), "Subject");
                    if (jSubject != null) {
                        Subject mSubject = new Subject();
                        mSubject.setSubjectID(getValue(jSubject, "id"));
                        mSubject.setSubjectName(getValue(jSubject, "name"));
                        mSubject.setSubjectSelected(false);
                        mSubjects.add(mSubject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSubjects = null;
        }
        return mSubjects;
    }

    private static Section parseSection(JSONObject jSection) throws JSONException {
        Section mSection = new Section();
        mSection.setSectionID(getValue(jSection, "id"));
        mSection.setSectionName(getValue(jSection, "name"));
        mSection.setClassSectionID(getValue(jSection, "class_section_id"));
        return mSection;
    }

    /**
     * A Question from the "Question" object of a record with the "QuestionOption" list as its
     * unchecked options; null when the record has no "Question".
     */
    private static Question parseQuestion(JSONObject jIndex) throws JSONException {
        JSONObject jQuestion = getObject(jIndex, "Question");
        if (jQuestion == null) {
            return null;
        }
        Question mQuestion = new Question();
        mQuestion.setQuestionID(getValue(jQuestion, "id"));
        mQuestion.setQuestionName(getValue(jQuestion, "question"));
        ArrayList<QuestionAnswerOption> mOptions = new ArrayList<>();
        JSONArray jOptions = (jIndex.has("QuestionOption")) ? jIndex.getJSONArray("QuestionOption") : null;
        int len = (jOptions != null) ? jOptions.length() : 0;
        for (int i = 0; i < len; i++) {
            JSONObject jOption = jOptions.getJSONObject(i);
            QuestionAnswerOption mOption = new QuestionAnswerOption();
            mOption.setQuestionID(mQuestion.getQuestionID());
            mOption.setOptionID(getValue(jOption, "id"));
            mOption.setOption(getValue(jOption, "option"));
            mOption.setChecked(false);
            mOptions.add(mOption);
        }
        mQuestion.setAnswerOptions(mOptions);
        return mQuestion;
    }

    private static ArrayList<Question> parseQuestions(String serverResponse) {
        ArrayList<Question> mQuestions = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mQuestions = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    Question mQuestion = parseQuestion(jData.getJSONObject(i));
                    if (mQuestion != null) {
                        mQuestions.add(mQuestion);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mQuestions = null;
        }
        return mQuestions;
    }

    /**
     * One message of a thread (see parseMessageInboxDetails); null when the record has no
     * "Message".
     */
    private static Message parseThreadMessage(JSONObject jIndex) throws JSONException {
        JSONObject jMessage = getObject(jIndex, "Message");
        if (jMessage == null) {
            return null;
        }
        Message mMessage = new Message();
        JSONObject jUser = getObject(jIndex, "User");
        String parentID = getValue(jMessage, "parent_id", "0");
        String userType = getValue(jUser, "user_type_id");
        mMessage.setMessageParentID(parentID);
        mMessage.setUserDesignation(getValue(jUser, "designation"));
        if ("0".equals(parentID)) {
            mMessage.setMessageID(getValue(jMessage, "id"));
            mMessage.setMessageSubject(getValue(jMessage, "subject"));
            mMessage.setMessageBody(getValue(jMessage, "message_body"));
            mMessage.setMessageRecivedDate(getValue(jMessage, "created"));
            mMessage.setParentFavourite(getValue(jMessage, "is_favorite", "no"));
            mMessage.setMessageParentUserID(getValue(jUser, "id"));
            mMessage.setMessageParentUserName(getValue(jUser, "name"));
            mMessage.setMessageParentUserProfilePicture(getValue(jUser, "profile_photo"));
            // The type setters throw on "", so they run only with a value.
            if (AppUtils.stringNotEmpty(userType)) {
                mMessage.setMessageParentUserTypeID(userType);
            }
            String path = getValue(jMessage, "path");
            if (AppUtils.stringNotEmpty(path) && !"null".equals(path)) {
                mMessage.setFileUri(Uri.parse(WebService_Names.FILE_URL_PREFIX + path));
            }
        } else {
            mMessage.setMessageID("");
            mMessage.setReplyMessageID(getValue(jMessage, "id"));
            mMessage.setReplyMessgeSubject(getValue(jMessage, "subject"));
            mMessage.setReplyMessgaeBody(getValue(jMessage, "message_body"));
            mMessage.setReplyMessageRecivedDate(getValue(jMessage, "created"));
            mMessage.setMessageReplyFavourite(getValue(jMessage, "is_favorite", "no"));
            mMessage.setReplyMessageUserID(getValue(jUser, "id"));
            mMessage.setReplyMessageUserName(getValue(jUser, "name"));
            mMessage.setReplyMessageUserProfilePicture(getValue(jUser, "profile_photo"));
            if (AppUtils.stringNotEmpty(userType)) {
                mMessage.setReplyMessageUserProfileTypeID(userType);
            }
        }

        JSONArray jReceivers = (jIndex.has("Receiver")) ? jIndex.getJSONArray("Receiver") : null;
        int len = (jReceivers != null) ? jReceivers.length() : 0;
        if (len > 0) {
            ArrayList<Message> mReceivers = new ArrayList<>();
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < len; i++) {
                JSONObject jReceiver = jReceivers.getJSONObject(i);
                Message mReceiver = new Message();
                mReceiver.setMessageRecevierID(getValue(jReceiver, "id"));
                mReceiver.setMessageReceiverName(getValue(jReceiver, "name"));
                mReceiver.setMessageReceiverProfilePicture(getValue(jReceiver, "profile_photo"));
                mReceiver.setMessageReceiverProfileType(getValue(jReceiver, "user_type_id"));
                mReceivers.add(mReceiver);
                if (AppUtils.stringNotEmpty(getValue(jReceiver, "name"))) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(getValue(jReceiver, "name"));
                }
            }
            mMessage.setMessageReceiverArrayList(mReceivers);
            mMessage.setMessageReceiverName(names.toString());
        }
        return mMessage;
    }

    /**
     * A student with their photo URL and roll number from a record's "User" and
     * "UserClassSection"; null when the record has no "User".
     */
    private static AttendanceInfo parseStudentRecord(JSONObject jIndex) throws JSONException {
        JSONObject jUser = getObject(jIndex, "User");
        if (jUser == null) {
            return null;
        }
        AttendanceInfo mInfo = new AttendanceInfo();
        mInfo.setUserID(getValue(jUser, "id"));
        mInfo.setUserName(getValue(jUser, "name"));
        mInfo.setUserProfile(getPhotoUrl(getValue(jUser, "profile_photo")));
        mInfo.setRollNumber(getValue(getObject(jIndex, "UserClassSection"), "roll_no"));
        return mInfo;
    }

    /**
     * The day records of parseAttdenceStausOfStudentsForTeacher and
     * parseAttdenceStausOfStudentsForParent. The student comes from "User" or, without it, from
     * UserAttendance.user_id.
     */
    private static ArrayList<AttendanceInfo> parseAttendanceRecords(String serverResponse) {
        ArrayList<AttendanceInfo> mRecords = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mRecords = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jAttendance = getObject(jIndex, "UserAttendance");
                    AttendanceInfo mInfo = parseStudentRecord(jIndex);
                    if (mInfo == null) {
                        if (jAttendance == null) {
                            continue;
                        }
                        mInfo = new AttendanceInfo();
                        mInfo.setUserID(getValue(jAttendance, "user_id"));
                    }
                    JSONObject jClassSection = getObject(jIndex, "UserClassSection");
                    mInfo.setClassID(getValue(jClassSection, "class_id"));
                    mInfo.setSectionID(getValue(jClassSection, "section_id"));
                    mInfo.setClassSectionID(getValue(jClassSection, "class_section_id"));
                    mInfo.setDefaultCheckInTime(getValue(getObject(jIndex, "School"), "default_checkin_time", DEFAULT_CHECKIN_TIME));

                    mInfo.setAttnID(getValue(jAttendance, "id"));
                    mInfo.setSelectedDate(getValue(jAttendance, "attendance_date"));
                    mInfo.setCheckinTime(getValue(jAttendance, "checkin"));
                    mInfo.setAbsentReasonID(getValue(jAttendance, "reason"));
                    // The adapters compare the description, so it is never left null.
                    mInfo.setAttdenceDescrpction("");
                    String presentStatus = getValue(jAttendance, "present_status");
                    if ("present".equalsIgnoreCase(presentStatus)) {
                        mInfo.setStatus(0);
                        mInfo.setAttendance("present");
                    } else if ("late".equalsIgnoreCase(presentStatus)) {
                        mInfo.setStatus(1);
                        mInfo.setAttendance("late");
                    } else if ("absent".equalsIgnoreCase(presentStatus)) {
                        mInfo.setStatus(2);
                        mInfo.setAttendance("absent");
                        mInfo.setAttdenceDescrpction(getValue(getObject(jIndex, "Attendance"), "absent_reason"));
                    } else {
                        mInfo.setStatus(-1);
                        mInfo.setAttendance("");
                    }
                    mRecords.add(mInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mRecords = null;
        }
        return mRecords;
    }

    /**
     * An AttendanceReport from the counts in jCounts, with each percentage the count over
     * total_days; null when jCounts is null. Counts that are not numbers count as 0 in the
     * percentages.
     */
    private static AttendanceReport parseReportCounts(JSONObject jCounts) throws JSONException {
        if (jCounts == null) {
            return null;
        }
        AttendanceReport mReport = new AttendanceReport();
        mReport.setTotalDays(getValue(jCounts, "total_days", "0"));
        mReport.setPresentDays(getValue(jCounts, "present_days", "0"));
        mReport.setLateDays(getValue(jCounts, "late_days", "0"));
        mReport.setAbsentDays(getValue(jCounts, "absent_days", "0"));
        mReport.setUnasignedDays(getValue(jCounts, "unassigned_days", "0"));
        float total = toFloat(mReport.getTotalDays());
        if (total > 0) {
            mReport.setPresentPercentage(toFloat(mReport.getPresentDays()) * 100f / total);
            mReport.setLatePercentage(toFloat(mReport.getLateDays()) * 100f / total);
            mReport.setAbsentPercentage(toFloat(mReport.getAbsentDays()) * 100f / total);
        }
        return mReport;
    }

    private static float toFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The sent messages, newest first, each with its receivers, e.g. {"message":"1","data":[
     * {"Message":{"id":"9","subject":"Trip","message_body":"Bring lunch","created":"2016-05-03
     * 10:20:00"},"User":{"id":"17","name":"Asha Rao","user_type_id":"4","profile_photo":"a.jpg"},
     * "Receiver":[{"id":"21","name":"Ravi Rao","user_type_id":"6","profile_photo":"r.jpg"}]}]}.
     * Each entry is read as the opening message of parseMessageInboxDetails, so
     * getMessageReceiverArrayList holds its receivers. Never null, like parseMessageInboxListing.
     */
    public static ArrayList<Message> parseMessageSentListing(String serverResponse) {
        ArrayList<Message> mMessages = parseMessageInboxDetails(serverResponse);
        return (mMessages != null) ? mMessages : new ArrayList<Message>();
    }

    /**
     * The daily sheet categories, e.g. {"message":"1","data":[{"Category":{"id":"2","name":"Meals"}}]}.
     * The list is mutable: the daily sheet puts a placeholder at its top.
     */
    public static ArrayList<com.peltavio.bean.Category> parseCategory(String serverResponse) {
        ArrayList<com.peltavio.bean.Category> mCategories = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mCategories = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jCategory = getObject(jData.getJSONObject(i), "Category");
                    if (jCategory != null) {
                        com.peltavio.bean.Category mCategory = new com.peltavio.bean.Category();
                        mCategory.setCategoryID(getValue(jCategory, "id"));
                        mCategory.setCategory(getValue(jCategory, "name"));
                        mCategories.add(mCategory);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCategories = null;
        }
        return mCategories;
    }

    /**
     * The questions of a daily sheet category with their options, none checked, e.g.
     * {"message":"1","data":[{"Question":{"id":"4","question":"Lunch eaten?","question_type":"radio"},
     * "QuestionOption":[{"id":"9","option":"Half"},{"id":"10","option":"Full"}]}]}. "radio" marks a
     * question with one answer, "checkbox" one with several.
     */
    public static ArrayList<Question> parseDailySheetQuestions(String serverResponse) {
        ArrayList<Question> mQuestions = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mQuestions = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    Question mQuestion = parseQuestion(jIndex);
                    if (mQuestion != null) {
                        mQuestion.setQuestionType(getValue(getObject(jIndex, "Question"), "question_type"));
                        mQuestions.add(mQuestion);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mQuestions = null;
        }
        return mQuestions;
    }

    /**
     * One student's daily sheet entries of a day, each an answered question with all its options
     * and the answers checked, e.g. {"message":"1","data":[{"DailyRoutine":{"id":"31","user_id":"4",
     * "activity_date":"2016-05-03","activity_time":"13:10:00","category_id":"2"},
     * "Category":{"id":"2","name":"Meals"},"Question":{"id":"4","question":"Lunch eaten?",
     * "question_type":"radio"},"QuestionOption":[{"id":"9","option":"Half","checked":true},
     * {"id":"10","option":"Full","checked":false}]}]}. The DailyRoutine id is the entry's ID, which
     * the edit and the delete send.
     */
    public static ArrayList<com.peltavio.bean.DailyRoutine> parseDailyRoutineList(String serverResponse) {
        ArrayList<com.peltavio.bean.DailyRoutine> mEntries = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mEntries = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jRoutine = getObject(jIndex, "DailyRoutine");
                    Question mQuestion = parseQuestion(jIndex);
                    if (jRoutine == null || mQuestion == null) {
                        continue;
                    }
                    JSONArray jOptions = jIndex.optJSONArray("QuestionOption");
                    for (int j = 0; jOptions != null && j < mQuestion.getAnswerOptions().size(); j++) {
                        mQuestion.getAnswerOptions().get(j).setChecked(jOptions.getJSONObject(j).optBoolean("checked", false));
                    }
                    mQuestion.setQuestionType(getValue(getObject(jIndex, "Question"), "question_type"));
                    mQuestion.setCategoryID(getValue(jRoutine, "category_id"));
                    mQuestion.setCategoryName(getValue(getObject(jIndex, "Category"), "name"));
                    mQuestion.setUserID(getValue(jRoutine, "user_id"));
                    mQuestion.setAnswerDate(getValue(jRoutine, "activity_date"));
                    mQuestion.setAnswerTime(getValue(jRoutine, "activity_time"));

                    com.peltavio.bean.DailyRoutine mEntry = new com.peltavio.bean.DailyRoutine();
                    mEntry.setDailyRoutineStudentID(getValue(jRoutine, "id"));
                    mEntry.setDailyRoutineCategoryID(mQuestion.getCategoryID());
                    mEntry.setSelectedDate(mQuestion.getAnswerDate());
                    mEntry.setTime(mQuestion.getAnswerTime());
                    ArrayList<String> mUsers = new ArrayList<>();
                    mUsers.add(mQuestion.getUserID());
                    mEntry.setSelectedUserIDList(mUsers);
                    mEntry.setQuestion(mQuestion);
                    mEntries.add(mEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mEntries = null;
        }
        return mEntries;
    }

    /**
     * The periods of a class section's week, day by day and in period order, each with the subject
     * and teacher set (both empty for a free period), e.g. {"message":"1","data":[{"TimetableDetail":
     * {"id":"5","timetable_id":"1","class_section_id":"1","day":"Monday","period_no":"1",
     * "class_section_subject_id":"3","teacher_id":"9"},"Subject":{"name":"English"},
     * "Teacher":{"name":"Deepa Iyer"}}]}. The detail ID is the day's row of the time table.
     */
    public static ArrayList<com.peltavio.bean.TimeTable> parseTimeTable(String serverResponse) {
        ArrayList<com.peltavio.bean.TimeTable> mPeriods = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mPeriods = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jDetail = getObject(jIndex, "TimetableDetail");
                    if (jDetail != null) {
                        com.peltavio.bean.TimeTable mPeriod = new com.peltavio.bean.TimeTable();
                        mPeriod.setTimeTableDetailsID(getValue(jDetail, "id"));
                        mPeriod.setTimeTableID(getValue(jDetail, "timetable_id"));
                        mPeriod.setClassSectionID(getValue(jDetail, "class_section_id"));
                        mPeriod.setDay(getValue(jDetail, "day"));
                        mPeriod.setPeriodNumber(getValue(jDetail, "period_no"));
                        mPeriod.setSubjectID(getValue(jDetail, "class_section_subject_id"));
                        mPeriod.setTeacherID(getValue(jDetail, "teacher_id"));
                        mPeriod.setSubjectName(getValue(getObject(jIndex, "Subject"), "name"));
                        mPeriod.setTeacherName(getValue(getObject(jIndex, "Teacher"), "name"));
                        mPeriods.add(mPeriod);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPeriods = null;
        }
        return mPeriods;
    }

    /**
     * The subjects a time table period can take, each with its teacher, e.g. {"message":"1","data":[
     * {"ClassSectionSubject":{"id":"3"},"Subject":{"name":"English"},"Teacher":{"id":"9",
     * "name":"Deepa Iyer"}}]}. The class section subject ID is the subject ID the save sends.
     */
    public static ArrayList<com.peltavio.bean.TimeTable> parseTimeTableSubjects(String serverResponse) {
        ArrayList<com.peltavio.bean.TimeTable> mSubjects = null;
        try {
            JSONArray jData = getDataArray(getSuccessObject(serverResponse));
            if (jData != null) {
                mSubjects = new ArrayList<>();
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jIndex = jData.getJSONObject(i);
                    JSONObject jSubject = getObject(jIndex, "ClassSectionSubject");
                    if (jSubject != null) {
                        JSONObject jTeacher = getObject(jIndex, "Teacher");
                        com.peltavio.bean.TimeTable mSubject = new com.peltavio.bean.TimeTable();
                        mSubject.setSubjectID(getValue(jSubject, "id"));
                        mSubject.setSubjectName(getValue(getObject(jIndex, "Subject"), "name"));
                        mSubject.setTeacherID(getValue(jTeacher, "id"));
                        mSubject.setTeacherName(getValue(jTeacher, "name"));
                        mSubjects.add(mSubject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSubjects = null;
        }
        return mSubjects;
    }

    /**
     * The school's other staff (user type "7", neither teachers nor students/parents), offered as a
     * diary's other members, e.g. {"message":"1","data":[{"User":{"id":"3","name":"Suresh Nair",
     * "user_type_id":"7","profile_photo":"","designation":"Accountant"}}]}. Nothing starts selected.
     */
    public static ArrayList<User> parseOthersListInDiaryCreation(String serverResponse) {
        ArrayList<User> mUsers = parseUserList(serverResponse);
        if (mUsers != null) {
            for (User mUser : mUsers) {
                mUser.setSelected(false);
            }
        }
        return mUsers;
    }
}
