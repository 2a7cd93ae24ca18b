/*
 * Converts server JSON text into the app's bean objects, and builds the JSON bodies the app posts
 * for new feeds and for attendance, all through static methods. Most parsers follow one pattern:
 * read the top-level "message", go on only when it equals "1", then map the objects under "data"
 * into beans, using has() checks so that absent keys become "" or a fixed default. An exception
 * anywhere ends the parse, and the method returns either null or whatever it had built before the
 * failure. Photo parsing sends each image size through imageResizeAlgo, which writes its result
 * into static fields that the caller reads back at once. parseUserProfileInfo also sets
 * MainActivity.hasAdvancedAttendance, and uploadAttendanceData reads that flag later, so the
 * profile must be parsed before attendance is uploaded for the payload to take the right shape.
 */
package com.peltavio.api;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AbsentReason;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedComment;
import com.peltavio.bean.FeedEvent;
import com.peltavio.bean.FeedLink;
import com.peltavio.bean.FeedPhotoGallery;
import com.peltavio.bean.FeedPoll;
import com.peltavio.bean.FeedVideo;
import com.peltavio.bean.Group;
import com.peltavio.bean.Privilege;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.User;
import com.peltavio.util.AppUtils;
import com.peltavio.vInteractorImplementor.FeedInteractorImplementor;
import com.peltavio.vModel.Period;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. The four image fields below are shared scratch space between the resize
 * helpers and the photo parsers, so each result must be read right after the call that wrote it
 * and before the next photo is resized.
 */
public class JSONParserV1 {
    /**
     * Width and height chosen by the last resize call. imageResizeAlgo writes both on every path,
     * so once it has run they never hold a value left over from an earlier photo.
     */
    private static double mScaledWidth = 0.0;
    private static double mScaledHeight = 0.0;
    /**
     * Device pixel size that gets copied into each parsed photo. Only calculateImageSize assigns
     * these two fields, and it takes them from the activity's display metrics.
     */
    private static int mDevHeight = 0;
    private static int mDevWidth = 0;

    /**
     * Builds a ProfileDetails from the profile response. Returns null when the message is not "1",
     * when the text cannot be read as JSON, or when any later step throws. Parsing also writes
     * MainActivity.hasAdvancedAttendance, so calling it has a global side effect.
     */
    public static ProfileDetails parseUserProfileInfo(String mServerResponse) {
        ProfileDetails mProfileDetails = null;

        try {
            // Throws JSONException for text that is not a JSON object, and the outer catch turns
            // that into a null result.
            JSONObject mParentObject = new JSONObject(mServerResponse);

            // A constructor never yields null, so this check always passes; failures arrive as
            // exceptions instead.
            if (mParentObject != null) {
                // The status is read as a string, and a missing key counts as "0". A response
                // without "message" is therefore treated as a failure, and the method returns
                // null.
                String status = (mParentObject.has("message")) ? mParentObject.getString("message") : "0";

                if ("1".equals(status)) {
                    mProfileDetails = new ProfileDetails();
                    mProfileDetails.setMessage(status);

                    // When the status is "1" but there is no data object, the caller still gets a
                    // ProfileDetails that holds only the status.
                    JSONObject jData = (mParentObject.has("data")) ? mParentObject.getJSONObject("data") : null;
                    if (jData != null) {

                        // Resets the shared flag from the server's boolean on every successful
                        // parse, defaulting to false. The privilege loop below can still raise it
                        // to true but never lowers it. getBoolean accepts true/false or the
                        // strings "true"/"false" and throws on anything else.
                        MainActivity.hasAdvancedAttendance = (jData.has("Advanced Attendance")) ? jData.getBoolean("Advanced Attendance") : false;

                        JSONArray mPrivilege = (jData.has("Privilege")) ? jData.getJSONArray("Privilege") : null;


                        // A missing Privilege array gives a length of 0, which skips the loop and
                        // leaves the privilege list unset rather than empty.
                        int len = (mPrivilege != null) ? mPrivilege.length() : 0;

                        if (len > 0) {
                            ArrayList<Privilege> privileges = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                // getJSONObject throws if an entry is not an object. That
                                // exception is not caught per item, so one malformed privilege
                                // discards the whole profile.
                                JSONObject jIndex = mPrivilege.getJSONObject(i);
                                if (jIndex != null) {
                                    // Entries that lack either Role or Feature are skipped
                                    // silently and do not appear in the list.
                                    if (jIndex.has("Role") && jIndex.has("Feature")) {
                                        JSONObject jRole = jIndex.getJSONObject("Role");
                                        JSONObject jFeature = jIndex.getJSONObject("Feature");
                                        if (jRole != null && jFeature != null) {
                                            Privilege privilege = new Privilege();
                                            // The ID and every flag come from Role, while only the
                                            // display name comes from Feature. Each absent key
                                            // becomes "", which the equalsIgnoreCase checks below
                                            // treat as a non-match.
                                            privilege.setFeatureID((jRole.has("feature_id")) ? jRole.getString("feature_id") : "");
                                            privilege.setFeatureName((jFeature.has("features")) ? jFeature.getString("features") : "");

                                            privilege.setIsAdd((jRole.has("is_add")) ? jRole.getString("is_add") : "");
                                            privilege.setIsEdit((jRole.has("is_edit")) ? jRole.getString("is_edit") : "");
                                            privilege.setIsDelete((jRole.has("is_delete")) ? jRole.getString("is_delete") : "");
                                            privilege.setIsView((jRole.has("is_view")) ? jRole.getString("is_view") : "");
                                            privilege.setIsPhone((jRole.has("is_phone")) ? jRole.getString("is_phone") : "");
                                            privilege.setIsComposeMail((jRole.has("is_composemail")) ? jRole.getString("is_composemail") : "");

                                            //used for advanced attendance
                                            if (privilege.getFeatureID().equalsIgnoreCase("42") && privilege.getIsAdd().equalsIgnoreCase("Y") && privilege.getIsEdit().equalsIgnoreCase("Y") &&
                                                    privilege.getIsDelete().equalsIgnoreCase("Y") && privilege.getIsView().equalsIgnoreCase("Y")) {
                                                // Reached only when the feature id is "42" and add,
                                                // edit, delete and view are all "Y" in any letter
                                                // case. For example, is_add "y" still matches, but a
                                                // missing is_view ("") leaves the flag as it was set
                                                // from the server value above.
                                                MainActivity.hasAdvancedAttendance = true;
                                            }

                                            privileges.add(privilege);

                                        }

                                    }
                                }
                            }
                            // Stored only when the array had entries. The list can still be empty
                            // if every entry was skipped.
                            mProfileDetails.setUserPrivileges(privileges);

                        }

                        // Userinfo is optional; without it the profile keeps only the message and
                        // the privileges.
                        JSONObject jUserInfo = (jData.has("Userinfo")) ? jData.getJSONObject("Userinfo") : null;
                        if (jUserInfo != null) {
                            JSONObject jCountry = (jUserInfo.has("Country")) ? jUserInfo.getJSONObject("Country") : null;
                            if (jCountry != null) {
                                mProfileDetails.setCountryID((jCountry.has("id")) ? jCountry.getString("id") : "");
                                mProfileDetails.setCountry((jCountry.has("name")) ? jCountry.getString("name") : "");
                            }

                            JSONObject jState = (jUserInfo.has("State")) ? jUserInfo.getJSONObject("State") : null;
                            if (jState != null) {
                                mProfileDetails.setStateID((jState.has("id")) ? jState.getString("id") : "");
                                mProfileDetails.setState((jState.has("name")) ? jState.getString("name") : "");
                            }

                            JSONObject jUser = (jUserInfo.has("User")) ? jUserInfo.getJSONObject("User") : null;

                            if (jUser != null) {

                                mProfileDetails.setCurrentAcademicYear(jUser.has("current_academic_year_id") ?
                                        jUser.getString("current_academic_year_id") : "");
                                mProfileDetails.setProfileID(jUser.has("id") ? jUser.getString("id") : "");
                                // The profile type read here selects the branch below by exact
                                // string match. An absent key gives "", which matches no branch,
                                // so only the common fields are filled.
                                mProfileDetails.setProfileType((jUser.has("user_type_id")) ? jUser.getString("user_type_id") : "");
                                mProfileDetails.setUserProfilePhoto((jUser.has("profile_photo")) ? jUser.getString("profile_photo") : "");

                                mProfileDetails.setUserName(jUser.has("user_name") ? jUser.getString("user_name") : "");
                                mProfileDetails.setProfileName(jUser.has("name") ? jUser.getString("name") : "");
                                mProfileDetails.setPassword(jUser.has("password") ? jUser.getString("password") : "");
                                mProfileDetails.setProfileGender((jUser.has("gender")) ? jUser.getString("gender") : "");
                                mProfileDetails.setProfileBDay((jUser.has("dob")) ? jUser.getString("dob") : "");

                                mProfileDetails.setAddress((jUser.has("address")) ? jUser.getString("address") : "");
                                mProfileDetails.setCity((jUser.has("city")) ? jUser.getString("city") : "");
                                mProfileDetails.setPinCode((jUser.has("pin_code")) ? jUser.getString("pin_code") : "");

                                mProfileDetails.setMobileNumber((jUser.has("mobile_no")) ? jUser.getString("mobile_no") : "");

                                mProfileDetails.setEmailID((jUser.has("email")) ? jUser.getString("email") : "");
                                // These calls run after the Country and State blocks above, so a
                                // User-level id wins. If the key is missing, the id taken earlier
                                // from the nested object is wiped to "".
                                mProfileDetails.setCountryID((jUser.has("country_id")) ? jUser.getString("country_id") : "");
                                mProfileDetails.setStateID((jUser.has("state_id")) ? jUser.getString("state_id") : "");
                                mProfileDetails.setInSchoolDuration((jUser.has("in_school_since")) ? jUser.getString("in_school_since") : "");

                                mProfileDetails.setDesignation((jUser.has("designation")) ? jUser.getString("designation") : "");

                                //PROFILE TYPE IS STUDENT
                                if (mProfileDetails.getProfileType().equals("5")) {
                                    mProfileDetails.setSchoolID((jUser.has("school_id")) ? jUser.getString("school_id") : "");
                                    mProfileDetails.setSchoolName((jUser.has("school_name")) ? jUser.getString("school_name") : "");

                                    mProfileDetails.setHeight((jUser.has("height")) ? jUser.getString("height") : "");
                                    mProfileDetails.setWeight((jUser.has("weight")) ? jUser.getString("weight") : "");
                                    mProfileDetails.setBloodGroup((jUser.has("blood_group")) ? jUser.getString("blood_group") : "");
                                    mProfileDetails.setTeeth((jUser.has("teeth")) ? jUser.getString("teeth") : "");
                                    mProfileDetails.setOralHygene((jUser.has("oral_hygiene")) ? jUser.getString("oral_hygiene") : "");
                                    mProfileDetails.setVision((jUser.has("vision")) ? jUser.getString("vision") : "");
                                    mProfileDetails.setSpecificAliment((jUser.has("specific_ailment")) ? jUser.getString("specific_ailment") : "");
                                    mProfileDetails.setMotherName((jUser.has("mother_name")) ? jUser.getString("mother_name") : "");

                                    // Unlike the optional lookups elsewhere, getJSONObject throws
                                    // JSONException when ParentChildDetail is missing or is not an
                                    // object. A student record without it sends control to the
                                    // outer catch, and the whole profile becomes null, so the null
                                    // check below never sees null.
                                    JSONObject jParentDetail = jUserInfo.getJSONObject("ParentChildDetail");

                                    if (jParentDetail != null) {
                                        // student_id defaults to "" when the detail object lacks
                                        // it.
                                        mProfileDetails.setStudentID((jParentDetail.has("student_id")) ? jParentDetail.getString("student_id") : "");

                                        if (jParentDetail.has("User")) {
                                            // This User entry and the Parent entry below both
                                            // write the father ID and name. Parent is handled
                                            // second, so when both exist its values are the ones
                                            // kept.
                                            JSONObject jObj = jParentDetail.getJSONObject("User");
                                            {
                                                mProfileDetails.setFatherID(jObj.has("id") ? jObj.getString("id") : "");
                                                mProfileDetails.setFatherName((jObj.has("name")) ? jObj.getString("name") : "");
                                            }

                                        }
                                        if (jParentDetail.has("Parent")) {
                                            JSONObject jObj = jParentDetail.getJSONObject("Parent");
                                            {
                                                mProfileDetails.setFatherID(jObj.has("id") ? jObj.getString("id") : "");
                                                mProfileDetails.setFatherName((jObj.has("name")) ? jObj.getString("name") : "");
                                                // Only the Parent entry supplies a contact number; a
                                                // detail holding just User leaves it unset.
                                                mProfileDetails.setParentContactNum((jObj.has("mobile_no")) ? jObj.getString("mobile_no") : "");
                                            }

                                        }
                                    }

                                    // Same rule as for ParentChildDetail: a missing
                                    // UserClassSection throws and nulls the profile. One that is
                                    // present but has no ClassSection just skips the class and
                                    // section.
                                    JSONObject jUserClassSection = jUserInfo.getJSONObject("UserClassSection");

                                    if (jUserClassSection != null && jUserClassSection.has("ClassSection")) {
                                        JSONObject jClassSection = jUserClassSection.getJSONObject("ClassSection");
                                        if (jClassSection != null) {
                                            // Section and Class are fetched without has() guards,
                                            // so if either is missing the call throws and the
                                            // whole profile is discarded.
                                            JSONObject jSection = jClassSection.getJSONObject("Section");
                                            mProfileDetails.setProfileSection(jSection.has("name") ?
                                                    jSection.getString("name") : "");

                                            JSONObject jClass = jClassSection.getJSONObject("Class");
                                            mProfileDetails.setProfileClassName(jClass.has("name") ?
                                                    jClass.getString("name") : "");
                                        }
                                    }

                                } else if (mProfileDetails.getProfileType().equals("4")) {
                                    // Types "4" and "7" take only the school ID and name from
                                    // User; no child, class or parent data is read for them.
                                    mProfileDetails.setSchoolID((jUser.has("school_id")) ? jUser.getString("school_id") : "");
                                    mProfileDetails.setSchoolName((jUser.has("school_name")) ? jUser.getString("school_name") : "");
                                } else if (mProfileDetails.getProfileType().equals("6")) {
                                    //PROFILE TYPE IS PARENT
                                    JSONObject jChild = (jUser.has("child")) ? jUser.getJSONObject("child") : null;
                                    // The child object is optional. When present it supplies
                                    // class, section and a student ID, though that ID can be
                                    // replaced just below.
                                    if (jChild != null) {
                                        {
                                            mProfileDetails.setChildName((jChild.has("name")) ? jChild.getString("name") : "");
                                            mProfileDetails.setProfileClassName((jChild.has("class")) ? jChild.getString("class") : "");
                                            mProfileDetails.setProfileSection((jChild.has("section")) ? jChild.getString("section") : "");
                                            mProfileDetails.setStudentID((jChild.has("id")) ? jChild.getString("id") : "");
                                        }

                                    }

                                    mProfileDetails.setSchoolID((jUser.has("school_id")) ? jUser.getString("school_id") : "");
                                    mProfileDetails.setSchoolName((jUser.has("school_name")) ? jUser.getString("school_name") : "");

                                    // Read after the child block, so a ParentChildDetail
                                    // student_id replaces the child's id, and a detail without
                                    // student_id sets it to "". As in the student branch, a
                                    // missing ParentChildDetail throws and nulls the profile.
                                    JSONObject jParentDetail = jUserInfo.getJSONObject("ParentChildDetail");

                                    if (jParentDetail != null) {
                                        mProfileDetails.setStudentID((jParentDetail.has("student_id")) ? jParentDetail.getString("student_id") : "");
                                    }

                                } else if (mProfileDetails.getProfileType().equals("7")) {
                                    mProfileDetails.setSchoolID((jUser.has("school_id")) ? jUser.getString("school_id") : "");
                                    mProfileDetails.setSchoolName((jUser.has("school_name")) ? jUser.getString("school_name") : "");
                                } else if (mProfileDetails.getProfileType().equals("3")) {
                                    // Type "3" is the only branch that reads about_me and website.
                                    mProfileDetails.setAboutMe((jUser.has("about_me")) ? jUser.getString("about_me") : "");

                                    mProfileDetails.setSchoolID((jUser.has("school_id")) ? jUser.getString("school_id") : "");
                                    mProfileDetails.setSchoolName((jUser.has("school_name")) ? jUser.getString("school_name") :
                                            "");
                                    mProfileDetails.setWebsite((jUser.has("website")) ? jUser.getString("website") : "");
                                }
                            }
                            // Group membership is parsed whenever Userinfo exists, whichever
                            // profile type branch ran above.
                            JSONArray mGroupMembers = (jUserInfo.has("GroupMember")) ? jUserInfo.getJSONArray("GroupMember") : null;

                            int lenGroup = (mGroupMembers != null) ? mGroupMembers.length() : 0;

                            if (lenGroup > 0) {
                                ArrayList<Group> groupList = new ArrayList<>();
                                // Collects, as integers, the IDs of groups whose user_id equals
                                // this profile's ID, alongside the full group list.
                                List<Integer> groupIdList = new ArrayList<>();

                                for (int i = 0; i < lenGroup; i++) {
                                    try {
                                        // optJSONObject returns null for a non-object entry
                                        // instead of throwing, so such entries are skipped.
                                        JSONObject jsonObject = mGroupMembers.optJSONObject(i);
                                        if (jsonObject != null && jsonObject.has("Group")) {
                                            JSONObject jGroup = jsonObject.getJSONObject("Group");
                                            if (jGroup != null) {
                                                Group group = new Group();
                                                group.setGroupID((jGroup.has("id")) ? jGroup.getString("id") : "");
                                                group.setGroupName((jGroup.has("name")) ? jGroup.getString("name") : "");
                                                group.setGroupDescripction((jGroup.has("description")) ? jGroup.getString("description") : "");
                                                // getInt also accepts numeric strings. An absent
                                                // user_id gives -1, which cannot match a parsed
                                                // profile ID unless that ID is itself -1.
                                                group.setUserId((jGroup.has("user_id")) ? jGroup.getInt("user_id") : -1);
                                                // parseInt throws NumberFormatException for an empty
                                                // or non-numeric profile ID or group ID. The
                                                // per-item catch handles only JSONException, so that
                                                // exception reaches the outer catch and the method
                                                // returns null. For example, profile ID "17" and
                                                // user_id 17 add the group's ID to the list.
                                                if (Integer.parseInt(mProfileDetails.getProfileID()) == group.getUserId()) {
                                                    groupIdList.add(Integer.parseInt(group.getGroupID()));
                                                }
                                                groupList.add(group);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A JSONException in one group drops only that group, and
                                        // the loop goes on with the next.
                                        e.printStackTrace();
                                    }
                                }
                                // Associated groups stay unset, not empty, when the user owns none
                                // of the listed groups.
                                if (groupIdList.size() > 0) {
                                    mProfileDetails.setAssociatedGroups(groupIdList);
                                }

                                // Set whenever the array had entries, even if every one of them
                                // was skipped.
                                mProfileDetails.setGroupList(groupList);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, even one after many fields were filled, yields null, so callers never
            // receive a half-built profile.
            mProfileDetails = null;
        }

        return mProfileDetails;
    }


    /**
     * Serializes a new post as {"FeedData": {"Feed", "FeedCheck", optional "FeedEvent" or
     * "FeedPollOption", "FeedGroup"}} and returns the JSON text, or "" if anything throws. The
     * feed type string decides which extra section is added; any other type sends only the common
     * parts.
     */
    public static String postJsonFeed(String mUserID, Feed mFeed) {
        String jsonData = "";

        try {
            JSONObject jMain = new JSONObject();
            JSONObject jFeedData = new JSONObject();

            JSONObject feed = new JSONObject();
            feed.put("user_id", mUserID);
            feed.put("feed_type", mFeed.getFeedType());
            // The posted message goes under "feed" for every type, and for links it is also reused
            // as the link itself.
            feed.put("feed", mFeed.getPostedMessage());


            if (mFeed.getFeedType().equals("link"))
            {
                feed.put("feed_link", mFeed.getPostedMessage());
                // The favicon address is formed by appending the posted text, exactly as typed, to
                // a fixed lookup URL.
                feed.put("feed_fav_icon", "https://www.google.com/s2/favicons?domain="+mFeed.getPostedMessage());
            } else if (mFeed.getFeedType().equals("video")) {
                // Uses only the first video. An empty video list throws IndexOutOfBoundsException,
                // which is caught below, so the method returns "".
                feed.put("feed_video_link", mFeed.getFeedVideoLinkTypeList().get(0).getVideoUrl());
            }

            jFeedData.put("Feed", feed);

            // FeedCheck carries the device type, the device id and an offline unique id with every
            // post, whatever its type.
            JSONObject feedCheck = new JSONObject();
            feedCheck.put("device_type", "android");
            feedCheck.put("device_id", mFeed.getDeviceID());
            feedCheck.put("uid", mFeed.getUniqueOfflineIdentification());
            jFeedData.put("FeedCheck", feedCheck);

            JSONArray jFeedEvent = new JSONArray();

            if (mFeed.getFeedType().equals("event")) {
                JSONObject jEventObject = new JSONObject();
                ArrayList<FeedEvent> mEventData = mFeed.getFeedEventList();
                // Only the first event is sent, and an empty list throws, giving "". When the
                // first element is null, the FeedEvent key is left out entirely.
                FeedEvent mFeedEvent = mEventData.get(0);

                if (mFeedEvent != null) {
                    jEventObject.put("event_title", mFeedEvent.getTitle());
                    jEventObject.put("event_content", mFeedEvent.getEventContent());
                    jEventObject.put("event_start_date", mFeedEvent.getStartDate());
                    jEventObject.put("event_start_time", mFeedEvent.getStartTime());
                    jEventObject.put("event_end_date", mFeedEvent.getEndDate());
                    jEventObject.put("event_end_time", mFeedEvent.getEndTime());

                    jFeedEvent.put(jEventObject);

                    jFeedData.put("FeedEvent", jFeedEvent);
                }
            } else if (mFeed.getFeedType().equals("poll")) {
                JSONArray jPollOptions = new JSONArray();

                List<FeedPoll> mPollData = mFeed.getFeedPollList();

                int i = 0;
                for (FeedPoll mPoll : mPollData) {
                    // Options are placed by index, so the JSON array keeps the list's order; for
                    // example, options ["Yes","No"] land at index 0 and 1.
                    jPollOptions.put(i, mPoll.getOption());
                    i++;
                }

                jFeedData.put("FeedPollOption", jPollOptions);
            }

            JSONArray jFeedGroups = new JSONArray();
            // Every post gets a FeedGroup array, which is empty if no groups were chosen. A null
            // group collection throws, and the method returns "".
            for (String s : mFeed.getPostedOnGroupID()) {
                jFeedGroups.put(s);
            }

            jFeedData.put("FeedGroup", jFeedGroups);

            jMain.put("FeedData", jFeedData);
            jsonData = jMain.toString();

        } catch (Exception e) {
            // jsonData keeps its initial "" here, because toString() is the last step and a
            // failure before it leaves no partial text.
            e.printStackTrace();
        }


        return jsonData;
    }


    /**
     * Maps the feed list response into Feed beans. Returns null when the message is not "1", when
     * data is absent or empty, or when any entry throws, so one malformed entry discards the whole
     * page. The activity is needed only for the display density used when sizing photos.
     */
    public static ArrayList<Feed> parseFeeds(String serverResponse, Activity mActivity) {
        ArrayList<Feed> mFeeds = null;

        try {
            JSONObject jParent = new JSONObject(serverResponse);

            if (jParent != null) {
                String status = (jParent.has("message")) ? jParent.getString("message") : "0";
                if (status.equals("1")) {
                    JSONArray jDataArray = (jParent.has("data")) ? jParent.getJSONArray("data") : null;

                    int dataArrLen = (jDataArray != null) ? jDataArray.length() : 0;

                    if (dataArrLen > 0) {
                        mFeeds = new ArrayList<>();

                        for (int i = 0; i < dataArrLen; i++) {
                            // getJSONObject throws for a non-object entry, which ends the whole
                            // parse in the outer catch.
                            JSONObject jIndex = jDataArray.getJSONObject(i);

                            if (jIndex != null) {
                                Feed mFeed = new Feed();

                                // A Feed is created for every entry, even one without a Feed
                                // object. In that case only the user fields are filled, if
                                // present, and the type stays unset.
                                JSONObject jFeed = (jIndex.has("Feed")) ? jIndex.getJSONObject("Feed") : null;
                                if (jFeed != null) {
                                    mFeed.setFeedID((jFeed.has("id")) ? jFeed.getString("id") : "");

                                    mFeed.setFeedType((jFeed.has("feed_type")) ? jFeed.getString("feed_type") : "");

                                    // Each count is passed through AppUtils.showCountInFromat with
                                    // a label for its kind. An absent count is passed as an empty
                                    // string rather than "0".
                                    mFeed.setLikeCount(AppUtils.showCountInFromat(jFeed.has("like_count") ? jFeed.getString("like_count") : "", "peltavio"));

                                    mFeed.setShareCount(AppUtils.showCountInFromat(jFeed.has("share_count") ? jFeed.getString("share_count") : "", "share"));
                                    mFeed.setCommentCount(AppUtils.showCountInFromat(jFeed.has("comment_count") ? jFeed.getString("comment_count") : "", "comment"));

                                    mFeed.setFormattedPostedTime((jFeed.has("formatted_time")) ? jFeed.getString("formatted_time") : "");
                                    mFeed.setPostedMessage((jFeed.has("feed")) ? jFeed.getString("feed") : "");
                                    // The liked and favourite flags default to "no" and the group
                                    // count to "0" when absent, unlike the other fields, which
                                    // default to "".
                                    mFeed.setFeedLikedByLoggedInUser((jFeed.has("has_liked")) ? jFeed.getString("has_liked") : "no");
                                    mFeed.setIsFavourite(jFeed.has("is_favorite") ? jFeed.getString("is_favorite") : "no");

                                    mFeed.setGroupCount((jFeed.has("no_of_groups")) ? jFeed.getString("no_of_groups") : "0");

                                    // Type comparison is exact and case sensitive. An unknown type
                                    // adds no type-specific data, and the empty default also falls
                                    // through every branch.
                                    String mFeedType = mFeed.getFeedType();

                                    if (mFeedType.equals("event")) {
                                        // Only the first FeedEvent element is read, even if the
                                        // server sends several.
                                        JSONArray jFeedEventArray = (jIndex.has("FeedEvent")) ? jIndex.getJSONArray("FeedEvent") : null;

                                        int len = (jFeedEventArray != null) ? jFeedEventArray.length() : 0;

                                        if (len > 0) {
                                            JSONObject jEvent = jFeedEventArray.getJSONObject(0);
                                            if (jEvent != null) {
                                                ArrayList<FeedEvent> feedEventList = new ArrayList<>();
                                                FeedEvent feedEvent = new FeedEvent();
                                                feedEvent.setTitle((jEvent.has("event_title")) ? jEvent.getString("event_title") : "");
                                                feedEvent.setStartDate((jEvent.has("event_start_date")) ? jEvent.getString("event_start_date") : "");
                                                feedEvent.setStartTime((jEvent.has("event_start_time")) ? jEvent.getString("event_start_time") : "");
                                                feedEvent.setEndDate((jEvent.has("event_end_date")) ? jEvent.getString("event_end_date") : "");
                                                feedEvent.setEndTime((jEvent.has("event_end_time")) ? jEvent.getString("event_end_time") : "");
                                                feedEvent.setEventContent((jEvent.has("event_content")) ? jEvent.getString("event_content") : "");
                                                feedEvent.setStatus((jEvent.has("status")) ? jEvent.getString("status") : "");

                                                feedEventList.add(feedEvent);

                                                mFeed.setFeedEventList(feedEventList);

                                            }
                                        }

                                        // The event's attendees: each UserFeedEvent entry gives a
                                        // user id and the option that user chose.
                                        JSONArray jUserEventArray = (jIndex.has("UserFeedEvent")) ?
                                                jIndex.getJSONArray("UserFeedEvent") : null;

                                        int len_arr = (jUserEventArray != null) ? jUserEventArray.length() : 0;

                                        if (len_arr > 0) {
                                            List<User> mData = new ArrayList<>();
                                            for (int m = 0; m < len_arr; m++) {
                                                JSONObject jInd = jUserEventArray.getJSONObject(m);
                                                if (jInd != null) {
                                                    User u = new User();
                                                    u.setUserID((jInd.has("id")) ? jInd.getString("id") : "");
                                                    u.setEventAttnID((jInd.has("feed_event_option_id")) ? jInd.getString("feed_event_option_id") : "");

                                                    mData.add(u);
                                                }

                                            }

                                            mFeed.setEventUserList(mData);

                                        }

                                    } else if (mFeedType.equals("poll")) {
                                        // Each poll option becomes a FeedPoll with its vote count
                                        // and the users who picked it.
                                        JSONArray jPollOptionArray = (jIndex.has("FeedPollOption")) ? jIndex.getJSONArray("FeedPollOption") : null;

                                        int len = (jPollOptionArray != null) ? jPollOptionArray.length() : 0;

                                        if (len > 0) {
                                            List<FeedPoll> feedPollList = new ArrayList<>();

                                            for (int k = 0; k < len; k++) {
                                                // There is no null check here: getJSONObject throws
                                                // for a non-object option and discards the whole
                                                // feed list.
                                                JSONObject jPoll = jPollOptionArray.getJSONObject(k);

                                                FeedPoll feedPoll = new FeedPoll();
                                                feedPoll.setFeedID((jPoll.has("feed_id")) ? jPoll.getString("feed_id") : "");
                                                feedPoll.setFeedPollOptionID((jPoll.has("id")) ? jPoll.getString("id") : "");
                                                feedPoll.setOption((jPoll.has("option")) ? jPoll.getString("option") : "");
                                                feedPoll.setStatus((jPoll.has("status")) ? jPoll.getString("status") : "");
                                                // If reading either value throws JSONException, the
                                                // option falls back to a "0" vote count and a "0"
                                                // selection flag rather than failing the whole feed.
                                                // The fallback overwrites the vote count even if it
                                                // had already been read.
                                                try {
                                                    feedPoll.setPollOptionSelectedCount(AppUtils.showCountInFromat((jPoll.has("users_vote")) ? jPoll.getString("users_vote") : "", "vote"));
                                                    feedPoll.setVotedByCurrentUser((jPoll.has("is_selected_by_user")) ? jPoll.getString("is_selected_by_user") : "");

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    feedPoll.setPollOptionSelectedCount(AppUtils.showCountInFromat("0", "vote"));
                                                    feedPoll.setVotedByCurrentUser("0");
                                                }
                                                JSONArray jPollUserArray = (jPoll.has("UserFeedPoll")) ? jPoll.getJSONArray("UserFeedPoll") : null;

                                                int len_arr = (jPollUserArray != null) ? jPollUserArray.length() : 0;

                                                if (len_arr > 0) {
                                                    List<User> mPollUsers = new ArrayList<>();

                                                    for (int n = 0; n < len_arr; n++) {
                                                        JSONObject jInd = jPollUserArray.getJSONObject(n);
                                                        if (jInd != null) {
                                                            // A vote entry without a User object uses an empty
                                                            // object, so the user fields become "" while the
                                                            // chosen option id is still kept.
                                                            JSONObject jPollUser = (jInd.has("User")) ? jInd.getJSONObject("User") : new JSONObject();
                                                            User u = new User();
                                                            u.setUserID((jPollUser.has("id")) ? jPollUser.getString("id") : "");
                                                            u.setUserName((jPollUser.has("name")) ? jPollUser.getString("name") : "");
                                                            u.setUserType((jPollUser.has("user_type_id")) ? jPollUser.getString("user_type_id") : "");
                                                            u.setUserProfilePhoto((jPollUser.has("profile_photo")) ? jPollUser.getString("profile_photo") : "");
                                                            // The option id comes from the vote entry itself,
                                                            // not from the nested User.
                                                            u.setPollOption((jInd.has("feed_poll_option_id")) ? jInd.getString("feed_poll_option_id") : "");
                                                            mPollUsers.add(u);
                                                        }
                                                    }
                                                    feedPoll.setPollUsers(mPollUsers);
                                                }

                                                feedPollList.add(feedPoll);

                                            }

                                            mFeed.setFeedPollList(feedPollList);
                                        }

                                    } else if (mFeedType.equals("link")) {
                                        // Only the first link preview is used.
                                        JSONArray jFeedLinkArray = (jIndex.has("FeedLink")) ? jIndex.getJSONArray("FeedLink") : null;

                                        int len = (jFeedLinkArray != null) ? jFeedLinkArray.length() : 0;

                                        if (len > 0) {
                                            JSONObject jLink = jFeedLinkArray.getJSONObject(0);

                                            if (jLink != null) {
                                                ArrayList<FeedLink> feedLinkTypeList = new ArrayList<>();
                                                FeedLink feedlink = new FeedLink();

                                                feedlink.setLinkURL((jLink.has("link_url")) ? jLink.getString("link_url") : "");
                                                feedlink.setSiteDescrpction((jLink.has("site_des")) ? jLink.getString("site_des") : "");
                                                feedlink.setSiteTitle((jLink.has("site_title")) ? jLink.getString("site_title") : "");
                                                feedlink.setImagePath((jLink.has("img_path")) ? jLink.getString("img_path") : "");
                                                feedlink.setLinkStatus((jLink.has("status")) ? jLink.getString("status") : "");
                                                // Here the favicon path comes from the server,
                                                // whereas parseFeedAfterPosting builds it from the
                                                // link URL.
                                                feedlink.setWebSiteIconLink((jLink.has("fav_icon_path")) ? jLink.getString("fav_icon_path") : "");
                                                mFeed.setFeedLinkTypeList(feedLinkTypeList);

                                                feedLinkTypeList.add(feedlink);
                                            }
                                        }
                                    } else if (mFeedType.equals("video"))
                                    {
                                        // Only the first FeedVideo element is kept.
                                        JSONArray jFeedVideoArray=(jIndex.has("FeedVideo")) ?jIndex.getJSONArray("FeedVideo"):null;

                                        int len = (jFeedVideoArray != null) ? jFeedVideoArray.length() : 0;
                                        if(len>0)
                                        {
                                            JSONObject jVideo=jFeedVideoArray.getJSONObject(0);

                                            if(jVideo!=null)
                                            {
                                                ArrayList<FeedVideo> feedVideotypeList=new ArrayList<>();
                                                FeedVideo feedVideo=new FeedVideo();

                                                feedVideo.setVideoUrl((jVideo.has("video_url")) ? jVideo.getString("video_url") : "");
                                                feedVideo.setVideoKey((jVideo.has("video_key")) ? jVideo.getString("video_key") : "");
                                                feedVideo.setVideoStatus((jVideo.has("status")) ? jVideo.getString("status") : "");

                                                feedVideotypeList.add(feedVideo);
                                                mFeed.setFeedVideoLinkTypeList(feedVideotypeList);
                                            }


                                        }

                                    } else if (mFeedType.equals("photo")) {
                                        // Photos are read from UserPhotolibrary, and every element
                                        // is kept, in server order.
                                        JSONArray jPhotoArray = (jIndex.has("UserPhotolibrary")) ? jIndex.getJSONArray("UserPhotolibrary") : null;

                                        int len = (jPhotoArray != null) ? jPhotoArray.length() : 0;

                                        if (len > 0) {
                                            ArrayList<FeedPhotoGallery> photoGalleryList = new ArrayList<>();
                                            for (int l = 0; l < len; l++) {
                                                JSONObject jPhoto = jPhotoArray.getJSONObject(l);

                                                if (jPhoto != null) {
                                                    FeedPhotoGallery photoGallery = new FeedPhotoGallery();
                                                    photoGallery.setPhotoAlbumID((jPhoto.has("photoalbum_id")) ? jPhoto.getString("photoalbum_id") : "");
                                                    // Name and URL are both taken from "path", so they
                                                    // are always equal.
                                                    photoGallery.setPhotoName((jPhoto.has("path")) ? jPhoto.getString("path") : "");
                                                    photoGallery.setPhotoURL((jPhoto.has("path")) ? jPhoto.getString("path") : "");
                                                    photoGallery.setPhotoStatus((jPhoto.has("status")) ? jPhoto.getString("status") : "");
                                                    try {
                                                            // Sizes arrive as strings and default to "0"; zero
                                                            // or non-positive sizes make imageResizeAlgo fall
                                                            // back to 240 by 240. Height is parsed before width,
                                                            // so a bad height leaves the original width unset.
                                                            photoGallery.setOriginalHeight(Double.parseDouble(jPhoto.has("height") ? jPhoto.getString("height") : "0"));
                                                            photoGallery.setOriginalWidth(Double.parseDouble(jPhoto.has("width") ? jPhoto.getString("width") : "0"));
                                                            // imageResizeAlgo returns nothing. Its result lands
                                                            // in the static scaled fields, which must be copied
                                                            // right after, before the next photo overwrites
                                                            // them.
                                                            JSONParserV1.imageResizeAlgo(photoGallery.getOriginalWidth(), photoGallery.getOriginalHeight(), mActivity);
                                                            // The device size copied here is whatever the static
                                                            // device fields hold; imageResizeAlgo does not
                                                            // change them.
                                                            photoGallery.setDeviceHeight(mDevHeight);
                                                            photoGallery.setDeviceWidth(mDevWidth);
                                                            photoGallery.setScaledHeight(mScaledHeight);
                                                            photoGallery.setScaledWidth(mScaledWidth);
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                        photoGallery.setScaledHeight(0);
                                                        photoGallery.setScaledWidth(0);
                                                    }
                                                    photoGalleryList.add(photoGallery);
                                                }
                                            }
                                            mFeed.setFeedPhotoGalleryList(photoGalleryList);
                                        }
                                    } else if (mFeedType.equals("file")) {
                                        // For files, only the first element of UserFilelibrary is
                                        // read.
                                        JSONArray jFeedFileArray = (jIndex.has("UserFilelibrary")) ?
                                                jIndex.getJSONArray("UserFilelibrary") : null;


                                        if (jFeedFileArray != null) {
                                            // getJSONObject(0) throws on an empty array, which
                                            // ends the whole parse with null. On success the
                                            // ternary calls it twice.
                                            JSONObject filePathObject = (jFeedFileArray.getJSONObject(0) != null) ? jFeedFileArray.getJSONObject(0) : null;

                                            if (filePathObject != null) {
                                                // get("path") throws JSONException when the key is
                                                // missing, which ends the parse with null. Otherwise
                                                // the value's text is appended to
                                                // WebService_Names.FILE_URL_PREFIX and wrapped in a
                                                // File.
                                                mFeed.setFilePath((filePathObject.get("path") != null) ? new File(WebService_Names.FILE_URL_PREFIX + filePathObject.get("path").toString()) : null);
                                            }
                                        }


                                    }

                                }
                                // User sits beside Feed in each entry, not inside it, and is read
                                // even when the Feed object was absent.
                                JSONObject jUser = (jIndex.has("User")) ? jIndex.getJSONObject("User") : null;
                                if (jUser != null) {
                                    mFeed.setProfileID((jUser.has("id")) ? jUser.getString("id") : "");
                                    mFeed.setProfileTypeID((jUser.has("user_type_id")) ? jUser.getString("user_type_id") : "");
                                    mFeed.setProfilePicture((jUser.has("profile_photo")) ? jUser.getString("profile_photo") : "");
                                    mFeed.setProfileName((jUser.has("name")) ? jUser.getString("name") : "");
                                    mFeed.setDesignation(jUser.has("designation") ?
                                            jUser.getString("designation") : "");
                                }

                                // Each entry adds one Feed, so the result has the same length and
                                // order as the data array.
                                mFeeds.add(mFeed);
                            }

                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            // A failure anywhere discards the feeds already parsed; callers see null, the same as
            // for an empty or failed response.
            mFeeds = null;
        }

        return mFeeds;
    }


    /**
     * Parses the server's reply to a new post into one Feed. It reads the same keys as parseFeeds,
     * but from a single "data" object. Returns null on a non-"1" status, on missing data, or on
     * any exception.
     */
    public static Feed parseFeedAfterPosting(String serverResponse, Activity mActivity) {
        Feed mFeed = null;

        try {
            JSONObject jParent = new JSONObject(serverResponse);

            if (jParent != null) {
                String status = (jParent.has("message")) ? jParent.getString("message") : "0";
                if (status.equals("1")) {
                    FeedInteractorImplementor feedInteractorImplementor = new FeedInteractorImplementor();
                    // Runs as soon as the status is "1", before the data is parsed, so it happens
                    // even if the parsing below later fails and the method returns null.
                    feedInteractorImplementor.executeIllusionFeed();

                    JSONObject jData = (jParent.has("data")) ? jParent.getJSONObject("data") : null;

                    if (jData != null) {
                        // Created as soon as data exists, so a data object with no Feed still
                        // returns a Feed that has only user fields.
                        mFeed = new Feed();
                        JSONObject jFeed = (jData.has("Feed")) ? jData.getJSONObject("Feed") : null;
                        if (jFeed != null) {
                            mFeed.setFeedID((jFeed.has("id")) ? jFeed.getString("id") : "");
                            mFeed.setFeedType((jFeed.has("feed_type")) ? jFeed.getString("feed_type") : "");

                            mFeed.setLikeCount(AppUtils.showCountInFromat(jFeed.has("like_count") ? jFeed.getString("like_count") : "", "peltavio"));
                            mFeed.setShareCount(AppUtils.showCountInFromat(jFeed.has("share_count") ? jFeed.getString("share_count") : "", "share"));
                            mFeed.setCommentCount(AppUtils.showCountInFromat(jFeed.has("comment_count") ? jFeed.getString("comment_count") : "", "comment"));

                            mFeed.setFormattedPostedTime((jFeed.has("formatted_time")) ? jFeed.getString("formatted_time") : "");
                            mFeed.setPostedMessage((jFeed.has("feed")) ? jFeed.getString("feed") : "");
                            mFeed.setFeedLikedByLoggedInUser((jFeed.has("has_liked")) ? jFeed.getString("has_liked") : "no");
                            mFeed.setIsFavourite(jFeed.has("is_favorite") ? jFeed.getString("is_favorite") : "no");

                            mFeed.setGroupCount((jFeed.has("no_of_groups")) ? jFeed.getString("no_of_groups") : "0");

                            String mFeedType = mFeed.getFeedType();

                            if (mFeedType.equals("event")) {
                                JSONArray jFeedEventArray = (jData.has("FeedEvent")) ? jData.getJSONArray("FeedEvent") : null;

                                int len = (jFeedEventArray != null) ? jFeedEventArray.length() : 0;

                                if (len > 0) {
                                    JSONObject jEvent = jFeedEventArray.getJSONObject(0);
                                    if (jEvent != null) {
                                        ArrayList<FeedEvent> feedEventList = new ArrayList<>();
                                        FeedEvent feedEvent = new FeedEvent();
                                        feedEvent.setTitle((jEvent.has("event_title")) ? jEvent.getString("event_title") : "");
                                        feedEvent.setStartDate((jEvent.has("event_start_date")) ? jEvent.getString("event_start_date") : "");
                                        feedEvent.setStartTime((jEvent.has("event_start_time")) ? jEvent.getString("event_start_time") : "");
                                        feedEvent.setEndDate((jEvent.has("event_end_date")) ? jEvent.getString("event_end_date") : "");
                                        feedEvent.setEndTime((jEvent.has("event_end_time")) ? jEvent.getString("event_end_time") : "");
                                        feedEvent.setEventContent((jEvent.has("event_content")) ? jEvent.getString("event_content") : "");
                                        feedEvent.setStatus((jEvent.has("status")) ? jEvent.getString("status") : "");

                                        feedEventList.add(feedEvent);

                                        mFeed.setFeedEventList(feedEventList);

                                    }
                                }
                            } else if (mFeedType.equals("poll")) {
                                // Unlike parseFeeds, this does not read voters (UserFeedPoll), so
                                // no option gets a user list.
                                JSONArray jPollOptionArray = (jData.has("FeedPollOption")) ? jData.getJSONArray("FeedPollOption") : null;

                                int len = (jPollOptionArray != null) ? jPollOptionArray.length() : 0;

                                if (len > 0) {
                                    ArrayList<FeedPoll> feedPollList = new ArrayList<>();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jPoll = jPollOptionArray.getJSONObject(i);

                                        FeedPoll feedPoll = new FeedPoll();
                                        feedPoll.setFeedID((jPoll.has("feed_id")) ? jPoll.getString("feed_id") : "");
                                        feedPoll.setFeedPollOptionID((jPoll.has("id")) ? jPoll.getString("id") : "");
                                        feedPoll.setOption((jPoll.has("option")) ? jPoll.getString("option") : "");
                                        feedPoll.setStatus((jPoll.has("status")) ? jPoll.getString("status") : "");
                                        try {
                                            feedPoll.setPollOptionSelectedCount(AppUtils.showCountInFromat((jPoll.has("users_vote")) ? jPoll.getString("users_vote") : "", "vote"));
                                            feedPoll.setVotedByCurrentUser((jPoll.has("is_selected_by_user")) ? jPoll.getString("is_selected_by_user") : "");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            feedPoll.setPollOptionSelectedCount(AppUtils.showCountInFromat("0", "vote"));
                                            feedPoll.setVotedByCurrentUser("0");
                                        }
                                        feedPollList.add(feedPoll);
                                    }

                                    mFeed.setFeedPollList(feedPollList);
                                }

                            } else if (mFeedType.equals("link")) {
                                JSONArray jFeedLinkArray = (jData.has("FeedLink")) ? jData.getJSONArray("FeedLink") : null;

                                int len = (jFeedLinkArray != null) ? jFeedLinkArray.length() : 0;

                                if (len > 0) {
                                    JSONObject jLink = jFeedLinkArray.getJSONObject(0);

                                    if (jLink != null) {
                                        ArrayList<FeedLink> feedLinkTypeList = new ArrayList<>();
                                        FeedLink feedlink = new FeedLink();
                                        feedlink.setLinkURL((jLink.has("link_url")) ? jLink.getString("link_url") : "");
                                        feedlink.setSiteDescrpction((jLink.has("site_des")) ? jLink.getString("site_des") : "");
                                        feedlink.setSiteTitle((jLink.has("site_title")) ? jLink.getString("site_title") : "");
                                        feedlink.setImagePath((jLink.has("img_path")) ? jLink.getString("img_path") : "");
                                        feedlink.setLinkStatus((jLink.has("status")) ? jLink.getString("status") : "");
                                        // Builds the favicon address from the parsed link URL
                                        // instead of reading fav_icon_path. If link_url was
                                        // absent, the domain part is empty.
                                        feedlink.setWebSiteIconLink("https://www.google.com/s2/favicons?domain="+feedlink.getLinkURL());
                                        mFeed.setFeedLinkTypeList(feedLinkTypeList);

                                        feedLinkTypeList.add(feedlink);
                                    }
                                }
                            } else if (mFeedType.equals("video"))
                            {
                                JSONArray jFeedVideoArray=(jData.has("FeedVideo")) ?jData.getJSONArray("FeedVideo"):null;

                                int len = (jFeedVideoArray != null) ? jFeedVideoArray.length() : 0;
                                if(len>0)
                                {
                                    JSONObject jVideo=jFeedVideoArray.getJSONObject(0);

                                    if(jVideo!=null)
                                    {
                                        ArrayList<FeedVideo> feedVideotypeList=new ArrayList<>();
                                        FeedVideo feedVideo=new FeedVideo();

                                        feedVideo.setVideoUrl((jVideo.has("video_url")) ? jVideo.getString("video_url") : "");
                                        feedVideo.setVideoKey((jVideo.has("video_key")) ? jVideo.getString("video_key") : "");
                                        feedVideo.setVideoStatus((jVideo.has("status")) ? jVideo.getString("status") : "");

                                        feedVideotypeList.add(feedVideo);
                                        mFeed.setFeedVideoLinkTypeList(feedVideotypeList);
                                    }


                                }

                            } else if (mFeedType.equals("photo")) {
                                // Same sizing steps as in parseFeeds, including the shared static
                                // fields and the fallback to 0 on bad numbers.
                                JSONArray jPhotoArray = (jData.has("UserPhotolibrary")) ? jData.getJSONArray("UserPhotolibrary") : null;

                                int len = (jPhotoArray != null) ? jPhotoArray.length() : 0;

                                if (len > 0) {
                                    ArrayList<FeedPhotoGallery> photoGalleryList = new ArrayList<>();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jPhoto = jPhotoArray.getJSONObject(i);
                                        if (jPhoto != null) {
                                            FeedPhotoGallery photoGallery = new FeedPhotoGallery();
                                            photoGallery.setPhotoAlbumID((jPhoto.has("photoalbum_id")) ? jPhoto.getString("photoalbum_id") : "");
                                            photoGallery.setPhotoName((jPhoto.has("path")) ? jPhoto.getString("path") : "");
                                            photoGallery.setPhotoURL((jPhoto.has("path")) ? jPhoto.getString("path") : "");
                                            photoGallery.setPhotoStatus((jPhoto.has("status")) ? jPhoto.getString("status") : "");
                                            try {
                                                photoGallery.setOriginalHeight(Double.parseDouble(jPhoto.has("height") ? jPhoto.getString("height") : "0"));
                                                photoGallery.setOriginalWidth(Double.parseDouble(jPhoto.has("width") ? jPhoto.getString("width") : "0"));
                                                JSONParserV1.imageResizeAlgo(photoGallery.getOriginalWidth(), photoGallery.getOriginalHeight(), mActivity);
                                                photoGallery.setDeviceHeight(mDevHeight);
                                                photoGallery.setDeviceWidth(mDevWidth);
                                                photoGallery.setScaledHeight(mScaledHeight);
                                                photoGallery.setScaledWidth(mScaledWidth);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                photoGallery.setScaledHeight(0);
                                                photoGallery.setScaledWidth(0);
                                            }
                                            photoGalleryList.add(photoGallery);
                                        }
                                    }
                                    mFeed.setFeedPhotoGalleryList(photoGalleryList);
                                }
                            } else if ("file".equals(mFeedType)) {
                                JSONArray jFeedFileArray = (jData.has("UserFilelibrary")) ? jData.getJSONArray("UserFilelibrary") : null;


                                if (jFeedFileArray != null) {
                                    // As in parseFeeds, an empty UserFilelibrary array throws, and
                                    // the method returns null.
                                    JSONObject filePathObject = (jFeedFileArray.getJSONObject(0) != null) ? jFeedFileArray.getJSONObject(0) : null;
                                    if (filePathObject != null) {
                                        mFeed.setFilePath((filePathObject.get("path") != null) ? new File(WebService_Names.FILE_URL_PREFIX + filePathObject.get("path").toString()) : null);

                                    }
                                }
                            }
                        }
                        // Unlike parseFeeds, designation is not read here.
                        JSONObject jUser = (jData.has("User")) ? jData.getJSONObject("User") : null;
                        if (jUser != null) {
                            mFeed.setProfileID((jUser.has("id")) ? jUser.getString("id") : "");
                            mFeed.setProfileTypeID((jUser.has("user_type_id")) ? jUser.getString("user_type_id") : "");
                            mFeed.setProfilePicture((jUser.has("profile_photo")) ? jUser.getString("profile_photo") : "");
                            mFeed.setProfileName((jUser.has("name")) ? jUser.getString("name") : "");
                        }
                    }


                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Also discards a Feed that was already partly filled.
            mFeed = null;
        }

        return mFeed;
    }

    /**
     * Computes the scaled image size from the device density
     */
    private static void imageResizeAlgo(double orgImageWidth, double orgImageHeight, Activity mActivity) {
        // Starts at 240, the value of DisplayMetrics.DENSITY_HIGH, and keeps it for any density
        // the switch does not list, such as values between the named buckets or above
        // DENSITY_XXHIGH.
        int deviceDensity = 240;
        // Each case copies its own constant, so for these five buckets the result equals
        // densityDpi; the switch only serves to send every other value to 240.
        switch (mActivity.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                deviceDensity = DisplayMetrics.DENSITY_LOW;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                deviceDensity = DisplayMetrics.DENSITY_MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                deviceDensity = DisplayMetrics.DENSITY_HIGH;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                deviceDensity = DisplayMetrics.DENSITY_XHIGH;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                deviceDensity = DisplayMetrics.DENSITY_XXHIGH;
                break;
        }
        // The target width is the density number itself, treated as pixels; for example, at
        // DENSITY_XHIGH (320) every valid photo is scaled to width 320.
        if (orgImageWidth > 0 && orgImageHeight > 0 && deviceDensity > 0) {
            double scale_factor = 0;

            AppUtils.debug("ORIGINAL IMAGE WIDTH" + orgImageWidth);
            AppUtils.debug("ORIGINAL IMAGE HEIGHT" + orgImageHeight);
            AppUtils.debug("DEVICE DENSITY" + deviceDensity);

            // Both branches give height = orgHeight * density / orgWidth. For example, density 240
            // with a 200 by 100 image gives factor 1.2, so 240 by 120. Density 320 with a 1080 by
            // 720 image gives factor 3.375, so 320 by about 213.3.
            if (deviceDensity > orgImageWidth) {
                /*WIDTH SCALLING */
                AppUtils.debug("CASE deviceDensity > orgImageWidth");
                scale_factor = deviceDensity / orgImageWidth;
                mScaledWidth = deviceDensity;
                mScaledHeight = orgImageHeight * scale_factor;
            } else if (deviceDensity < orgImageWidth) {
                AppUtils.debug("CASE deviceDensity < orgImageWidth");
                scale_factor = orgImageWidth / deviceDensity;
                mScaledWidth = deviceDensity;
                mScaledHeight = orgImageHeight / scale_factor;
            } else if (deviceDensity == orgImageWidth) {
                // When the width already equals the density, the original height is kept
                // unchanged.
                AppUtils.debug("CASE deviceDensity == orgImageWidth");
                mScaledWidth = deviceDensity;
                mScaledHeight = orgImageHeight;
            }

        } else {
            // Zero, negative or NaN sizes land here, so a photo with no size data is shown as a
            // 240 by 240 box.
            mScaledWidth = 240;
            mScaledHeight = 240;
            AppUtils.debug(" WORST CASE SCENARIO WIDTH:-" + mScaledWidth + " HEIGHT:-" + mScaledHeight);
        }

    }

    /**
     * Fits an image to the screen in pixels according to its shape. Landscape images match the
     * screen width, portrait images match the screen height, and squares match the width unless
     * they still overflow the height. It also records the screen size in mDevWidth and mDevHeight
     * on every call, even when the image size is invalid.
     */
    private static void calculateImageSize(double orgImageWidth, double orgImageHeight, Activity mActivity) {
        double scacle_factor = 0, sacle_factor = 0, sacled_img_height = 0, scaled_img_width = 0;
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int deviceWidthInPixels = metrics.widthPixels;
        int deviceHeightInPixels = metrics.heightPixels;

        // Stored before the size check, so these fields are set even for a zero-sized image that
        // leaves the scaled fields untouched.
        mDevWidth = deviceWidthInPixels;
        mDevHeight = deviceHeightInPixels;


        // Non-positive sizes skip every case and keep the previous scaled values.
        if (orgImageHeight > 0 && orgImageWidth > 0) {
            AppUtils.debug("Original Image Width : " + orgImageWidth);
            AppUtils.debug("Original Image Height : " + orgImageHeight);
            AppUtils.debug("Device Width : " + deviceWidthInPixels);
            AppUtils.debug("Device Height : " + deviceHeightInPixels);

            // Width above height counts as landscape; ties go to the square cases further down.
            if (orgImageWidth > orgImageHeight) {
                /**Horizontal Landscape Image**/
                if (orgImageWidth > deviceWidthInPixels) {

                    // Downscale by width: a 2160 by 1440 image on a 1080-wide screen gives factor
                    // 2 and a result of 1080 by 720, so the width equals the screen width.
                    AppUtils.debug("<--------CASE 1------>");
                    /**get the scale factor to get scale image resolution**/
                    sacle_factor = orgImageWidth / deviceWidthInPixels;

                    /**calculate aspect ratio to maintain image ratio**/
                    double aspect_ratio = orgImageWidth / orgImageHeight;

                    	/*calculate new size as we are getting widthxheight -> divide width & height with scale factor being deviation between
                         * device resolution and Image resoultion
                    	  */
                    scaled_img_width = orgImageWidth / sacle_factor;
                    sacled_img_height = orgImageHeight / sacle_factor;


                    AppUtils.debug("Scale Factor " + sacle_factor);
                    AppUtils.debug("Scale width " + scaled_img_width);
                    AppUtils.debug("Scale height " + sacled_img_height);

                    mScaledWidth = scaled_img_width;
                    mScaledHeight = sacled_img_height;

                } else {
                    //Org Image resoultion less than device
                    AppUtils.debug("**--------CASE 2------ Org Image resoultion less than device resoultion>");
                    //up scale factor
                    sacle_factor = deviceWidthInPixels / orgImageWidth;

                    // Upscale by width: a 540 by 360 image on a 1080-wide screen gives factor 2
                    // and 1080 by 720.
                    scaled_img_width =  orgImageWidth * sacle_factor;
                    sacled_img_height =  orgImageHeight * sacle_factor;


                    AppUtils.debug("Scale Factor " + sacle_factor);
                    AppUtils.debug("Scale width " + scaled_img_width);
                    AppUtils.debug("Scale height " + sacled_img_height);
                    mScaledWidth = scaled_img_width;
                    mScaledHeight = sacled_img_height;
                }

            } else if (orgImageHeight > orgImageWidth) {
                /**Vertical Portarit Image**/
                if (orgImageHeight > deviceHeightInPixels) {

                    // Downscale by height: a 1000 by 3840 image on a 1920-high screen gives factor
                    // 2 and 500 by 1920.
                    AppUtils.debug("<--------CASE 3------>");
                    /**get the scale factor to get scale image resolution**/
                    scacle_factor = orgImageHeight / deviceHeightInPixels;

			/*calculate new size as we are getting widthxheight -> divide width & height with scale factor being deviation between
			 * device resolution and Image resoultion
			  */

                    scaled_img_width =  orgImageWidth/ scacle_factor;
                    sacled_img_height = orgImageHeight / scacle_factor;


                    AppUtils.debug("Scale Factor " + scacle_factor);
                    AppUtils.debug("Scale width " + scaled_img_width);
                    AppUtils.debug("Scale height " + sacled_img_height);

                    // The height just computed equals the screen height up to floating rounding.
                    // Whenever the division comes out exact, as in the example above, the size is
                    // halved, here to 250 by 960.
                    if (sacled_img_height >= deviceHeightInPixels) {
                        scaled_img_width =  (scaled_img_width/2);
                        sacled_img_height = (sacled_img_height/2);
                    }

                    mScaledHeight = sacled_img_height;
                    mScaledWidth = scaled_img_width;


                } else {
                    // Upscale by height: a 600 by 960 image on a 1920-high screen gives factor 2
                    // and 1200 by 1920. The width can exceed the screen width, as it does here on
                    // a 1080-wide screen.
                    AppUtils.debug("<--------CASE 4------>");
                    /**get the scale factor to get scale image resolution**/
                    sacle_factor = deviceHeightInPixels / orgImageHeight;;

                    scaled_img_width =  orgImageWidth * sacle_factor;
                    sacled_img_height =  orgImageHeight * sacle_factor;

                    AppUtils.debug("Scale Factor " + sacle_factor);
                    AppUtils.debug("Scale width " + scaled_img_width);
                    AppUtils.debug("Scale height " + sacled_img_height);

                    mScaledWidth = scaled_img_width;
                    mScaledHeight = sacled_img_height;
                }

            } else if (orgImageHeight == orgImageWidth) {
                /**Case to handle images of size 1:1**/
                if (orgImageWidth > deviceWidthInPixels) {

                    // Square image wider than the screen: a 2160 square on a 1080-wide screen
                    // gives factor 2 and 1080 by 1080. The height is derived from the width, since
                    // the two are equal.
                    AppUtils.debug("<--------CASE 5------>");
                    /**get the scale factor to get scale image resolution**/
                    sacle_factor = orgImageWidth / deviceWidthInPixels;

                    /*calculate new size as we are getting widthxheight -> divide width & height with scale factor being deviation between
                     * device resolution and Image resoultion */

                    scaled_img_width =  orgImageWidth/ sacle_factor;
                    sacled_img_height =  orgImageWidth/ sacle_factor;

                    AppUtils.debug("Scale Factor " + sacle_factor);
                    AppUtils.debug("Scale width " + scaled_img_width);
                    AppUtils.debug("Scale height " + sacled_img_height);
                    mScaledWidth = scaled_img_width;
                    mScaledHeight = sacled_img_height;

                } else if (orgImageHeight > deviceHeightInPixels) {

                    // Reached only when the square fits the screen width but not its height, which
                    // means the screen is wider than it is tall. For example, a 1500 square on a
                    // 1920 by 1080 screen gives a factor of about 1.389 and 1080 by 1080.
                    AppUtils.debug("<--------CASE 6------>");
                    /**get the scale factor to get scale image resolution**/
                    scacle_factor = orgImageHeight / deviceHeightInPixels;

			/*calculate new size as we are getting widthxheight -> divide width & height with scale factor being deviation between
			 * device resolution and Image resoultion
			  */

                    scaled_img_width =  orgImageWidth/ scacle_factor;
                    sacled_img_height = orgImageHeight / scacle_factor;


                    AppUtils.debug("Scale Factor " + scacle_factor);
                    AppUtils.debug("Scale width " + scaled_img_width);
                    AppUtils.debug("Scale height " + sacled_img_height);

                    // The divisor here is 2.5 rather than the 2 used for portrait images, so the
                    // example becomes 432 by 432.
                    if (sacled_img_height >= deviceHeightInPixels) {
                        scaled_img_width = (scaled_img_width/2.5);
                        sacled_img_height = (sacled_img_height/2.5);
                    }


                    mScaledHeight = sacled_img_height;
                    mScaledWidth = scaled_img_width;

                } else {
                    AppUtils.debug("<--------CASE 7------>");
                    // A square that fits both limits is scaled up to the screen width: a 540
                    // square on a 1080-wide screen gives 1080 by 1080, which may be taller than a
                    // landscape screen.
                    scacle_factor = deviceWidthInPixels / orgImageWidth;
                    mScaledHeight = orgImageHeight * scacle_factor;
                    mScaledWidth = orgImageWidth * scacle_factor;
                }

            }

        }
    }


    /**
     * Reads a bare JSON array of {"Attendance": {...}} entries, with no message or status wrapper.
     * Returns null for an empty array or unparseable text. Because the catch does not reset mData,
     * an error partway through returns the reasons read before it.
     */
    public static List<AbsentReason> parseAbsentReasonData(String serverResponse)
    {
        List<AbsentReason> mData = null;

        try {
            JSONArray jParentArray = new JSONArray(serverResponse);
            // The array constructor never yields null, so the guard only takes effect through the
            // length.
            int len=(jParentArray!=null)?jParentArray.length():0;

            if(len>0)
            {
                mData=new ArrayList<>();
                for(int i=0;i<len;i++)
                {
                    JSONObject jIndex=jParentArray.getJSONObject(i);
                    if(jIndex!=null)
                    {
                        // Entries without an Attendance object are skipped, so the list can be
                        // shorter than the array.
                        JSONObject jAttendance=(jIndex.has("Attendance"))?jIndex.getJSONObject("Attendance"):null;

                        if(jAttendance!=null)
                        {
                            AbsentReason ar=new AbsentReason();
                            ar.setID((jAttendance.has("id"))?jAttendance.getString("id"):"");
                            ar.setAbsentReason((jAttendance.has("absent_reason"))?jAttendance.getString("absent_reason"):"");
                            mData.add(ar);
                        }
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return mData;

    }




    /**
     * Builds the attendance upload body: the teacher id and user type at the top, and one
     * UserAttendance object per student. Returns null if anything throws, including when the list
     * is null.
     */
    public static String uploadAttendanceData(String id,String type,List<AttendanceInfo> mInfos)
    {
        String jsonData=null;

        try {
            JSONObject jObject=new JSONObject();
            jObject.put("teacher_id",id);
            jObject.put("user_type_id",type);

            JSONArray jsonArray=new JSONArray();

            for(AttendanceInfo info:mInfos)
            {
                JSONObject jIndex=new JSONObject();

                jIndex.put("user_id",info.getUserID());
                // parent_id is always "0" and credits is always "1" in this payload, whereas
                // uploadAdvanceAttendanceData takes credits as a parameter.
                jIndex.put("parent_id","0");
                jIndex.put("class_id",info.getClassID());
                jIndex.put("class_section_id",info.getClassSectionID());
                jIndex.put("attendance_date",info.getSelectedDate());
                jIndex.put("credits","1");
                jIndex.put("checkin",info.getCheckinTime());
                // The payload shape depends on the static flag set by parseUserProfileInfo. With
                // the flag, present_status becomes an array, sent with periods and a subject id;
                // without it, present_status is a single value. The profile must be parsed first,
                // otherwise the flag holds whatever MainActivity last set.
                if(MainActivity.hasAdvancedAttendance) {
                    JSONArray statusArray = new JSONArray();
                    for (String status : info.getAttedenceStatus()) {
                        statusArray.put(status);
                    }
                    jIndex.put("present_status", statusArray);

                    JSONArray periodArray = new JSONArray();
                    for (Period period : info.getPeriodList()) {
                        // Only period IDs are sent, in list order.
                        periodArray.put(period.getPeriodId());
                    }

                    jIndex.put("class_section_subject_id", info.getClassSectionSubjectId());
                    jIndex.put("periods", periodArray);
                }else
                {
                    jIndex.put("present_status",info.getAttendance());
                }

                // The reason key is always present; when AppUtils.stringNotEmpty rejects the ID,
                // it is sent as an empty string.
                if(AppUtils.stringNotEmpty(info.getAbsentReasonID()))
                {
                    jIndex.put("reason",info.getAbsentReasonID());
                }else
                {
                    jIndex.put("reason","");
                }


                jsonArray.put(jIndex);
            }

            jObject.put("UserAttendance",jsonArray);
            jsonData=jObject.toString();

        } catch (Exception e) {
            // null tells the caller that the body could not be built.
            jsonData=null;
            e.printStackTrace();
        }

        return jsonData;
    }

    /**
     * Variant for advanced attendance. It always sends present_status and periods as arrays and
     * uses the given credits value for every student. Returns null if any step throws.
     */
    public static String uploadAdvanceAttendanceData(String id,String type,List<AdvanceAttendanceInfo> mInfos,String credits)
    {
        String jsonData=null;

        try {
            JSONObject jObject=new JSONObject();
            jObject.put("teacher_id",id);
            jObject.put("user_type_id",type);

            JSONArray jsonArray=new JSONArray();

            for(AdvanceAttendanceInfo info:mInfos)
            {
                JSONObject jIndex=new JSONObject();

                jIndex.put("user_id",info.getUserId());
                jIndex.put("parent_id","0");
                jIndex.put("class_id",info.getClassId());
                jIndex.put("class_section_id",info.getClassSectionId());
                jIndex.put("attendance_date",info.getDate());
                jIndex.put("credits",credits);
                jIndex.put("checkin",info.getDefaultCheckInTime());
                JSONArray statusArray = new JSONArray();
                for(String status:info.getAttedenceStatus())
                {
                    statusArray.put(status);
                }
                jIndex.put("present_status",statusArray);

                JSONArray periodArray = new JSONArray();
                // The periods array is built for every record, even when the subject id below is
                // replaced by "-1".
                for(Period period:info.getPeriodList())
                {
                    periodArray.put(period.getPeriodId());
                }

                // MainActivity.hasPeriods switches the subject id to the literal "-1"; otherwise
                // the record's own class section subject id is sent.
                if(MainActivity.hasPeriods)
                {
                    jIndex.put("class_section_subject_id","-1");
                }else
                {
                    jIndex.put("class_section_subject_id",info.getClassSectionSubjectId());
                }

                jIndex.put("periods", periodArray);

                // No absent reason is ever sent here; the key is present with an empty value.
                jIndex.put("reason","");


                jsonArray.put(jIndex);
            }

            jObject.put("UserAttendance",jsonArray);
            jsonData=jObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // Returning from the catch keeps the log call below from running with a null body.
            return null;
        }

        // Logs the full request body at debug level each time it is built successfully.
        Log.d("UploadAttendance POST:", jsonData.toString());

        return jsonData;
    }

    /**
     * Returns the id and name of each group under data, or null on a non-"1" status, on empty
     * data, or on any exception. Only id and name are read, unlike the group parsing in
     * parseUserProfileInfo.
     */
    public static ArrayList<Group> parseFeedGroups(String jsonInput) {
        ArrayList<Group> mGroupList = null;

        try {

            JSONObject jParent = new JSONObject(jsonInput);
            if (jParent != null) {
                String status = (jParent.has("message")) ? jParent.getString("message") : "0";
                if (status.equals("1")) {
                    JSONArray jData = (jParent.has("data")) ? jParent.getJSONArray("data") : null;
                    int len = (jData != null) ? jData.length() : 0;

                    if (len > 0) {
                        mGroupList = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            JSONObject jIndex = jData.getJSONObject(i);
                            if (jIndex != null) {
                                // Entries without a Group object are skipped, so the list can be
                                // shorter than the data array.
                                JSONObject jGroup = (jIndex.has("Group")) ? jIndex.getJSONObject("Group") : null;
                                if (jGroup != null) {
                                    Group mGroup = new Group();
                                    mGroup.setGroupID((jGroup.has("id")) ? jGroup.getString("id") : "");
                                    mGroup.setGroupName((jGroup.has("name")) ? jGroup.getString("name") : "");

                                    mGroupList.add(mGroup);
                                }
                            }
                        }

                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            mGroupList = null;
        }

        return mGroupList;

    }


    /**
     * Reads the result of a like toggle into a map keyed by feed_id, has_like and like_count, each
     * "" when absent. Returns null for a non-"1" status or missing data. The catch does not reset
     * the map, so a failure after it is created can return it partly filled.
     */
    public static Map<String, String> parseFeedLikeStatus(String jsonInput) {
        Map<String, String> mPostItems = null;
        try {

            JSONObject jParent = new JSONObject(jsonInput);
            if (jParent != null) {
                String status = (jParent.has("message")) ? jParent.getString("message") : "0";
                if (status.equals("1")) {
                    JSONObject jData = (jParent.has("data")) ? jParent.getJSONObject("data") : null;

                    if (jData != null) {

                        mPostItems = new HashMap<>();

                        mPostItems.put("feed_id", (jData.has("feed_id")) ? jData.getString("feed_id") : "");

                        mPostItems.put("has_like", (jData.has("has_like")) ? jData.getString("has_like") : "");

                        mPostItems.put("like_count", (jData.has("like_count")) ? jData.getString("like_count") : "");

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return mPostItems;

    }


    /**
     * Maps the comment list response to FeedComment beans; returns null on a non-"1" status, on
     * empty data, or on any exception.
     */
    public static ArrayList<FeedComment> parseCommentList(String jsonInput) {

        ArrayList<FeedComment> mComments = null;
        try {

            JSONObject jParent = new JSONObject(jsonInput);

            if (jParent != null) {
                String status = (jParent.has("message")) ? jParent.getString("message") : "0";
                if (status.equals("1")) {
                    JSONArray jData = (jParent.has("data")) ? jParent.getJSONArray("data") : null;

                    int len = (jData != null) ? jData.length() : 0;

                    if (len > 0) {
                        mComments = new ArrayList<>();

                        for (int i = 0; i < len; i++) {
                            JSONObject jIndex = jData.getJSONObject(i);

                            if (jIndex != null) {
                                // A comment bean is added for every entry, even when FeedComment
                                // is missing, in which case only the commenter fields are set.
                                FeedComment mComment = new FeedComment();
                                JSONObject jComment = (jIndex.has("FeedComment")) ? jIndex.getJSONObject("FeedComment") : null;
                                if (jComment != null) {

                                    mComment.setFeedID((jComment.has("feed_id")) ? jComment.getString("feed_id") : "");
                                    mComment.setCommentID((jComment.has("id")) ? jComment.getString("id") : "");
                                    // The like count defaults to "0", while the other comment
                                    // fields default to "".
                                    mComment.setCommentLikeCount((jComment.has("like_count")) ? jComment.getString("like_count") : "0");
                                    mComment.setComment((jComment.has("feed_comment")) ? jComment.getString("feed_comment") : "");
                                    mComment.setFormattedCommentTime((jComment.has("formatted_time")) ? jComment.getString("formatted_time") : "");


                                }

                                JSONObject jCommentedUser = (jIndex.has("User")) ? jIndex.getJSONObject("User") : null;
                                if (jCommentedUser != null) {
                                    mComment.setCommentedUserID((jCommentedUser.has("id")) ? jCommentedUser.getString("id") : "");
                                    mComment.setCommentedUserProfileName((jCommentedUser.has("name")) ? jCommentedUser.getString("name") : "");
                                    mComment.setCommentedUserProfilePic((jCommentedUser.has("profile_photo")) ? jCommentedUser.getString("profile_photo") : "");
                                    mComment.setCommentUserTypeID((jCommentedUser.has("user_type_id")) ? jCommentedUser.getString("user_type_id") : "");

                                }

                                mComments.add(mComment);
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            mComments = null;
        }

        return mComments;
    }


    /**
     * Returns the users listed under data, skipping entries without a User object; returns null on
     * a non-"1" status, on empty data, or on any exception.
     */
    public static List<User> parseUsers(String jsonInput) {
        List<User> mUsersList = null;

        try {
            JSONObject jParent = new JSONObject(jsonInput);
            if (jParent != null) {
                String status = (jParent.has("message")) ? jParent.getString("message") : "0";
                if (status.equals("1")) {
                    JSONArray jData = (jParent.has("data")) ? jParent.getJSONArray("data") : null;
                    int len = (jData != null) ? jData.length() : 0;

                    if (len > 0) {
                        mUsersList = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            JSONObject jIndex = jData.getJSONObject(i);

                            if (jIndex != null) {
                                JSONObject jUser = (jIndex.has("User")) ? jIndex.getJSONObject("User") : null;
                                if (jUser != null) {
                                    User mUser = new User();
                                    mUser.setUserID((jUser.has("id")) ? jUser.getString("id") : "");
                                    mUser.setUserType((jUser.has("user_type_id")) ? jUser.getString("user_type_id") : "");
                                    // user_name and name are both kept, in separate fields.
                                    mUser.setUserName((jUser.has("user_name")) ? jUser.getString("user_name") : "");
                                    mUser.setName((jUser.has("name")) ? jUser.getString("name") : "");
                                    mUser.setUserProfilePhoto((jUser.has("profile_photo")) ? jUser.getString("profile_photo") : "");
                                    mUsersList.add(mUser);
                                }
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            mUsersList = null;
        }

        return mUsersList;
    }


    /**
     * Returns a one-entry map holding the new comment_id, or "" when it is absent; returns null on
     * a non-"1" status or missing data. The catch does not reset the map.
     */
    public static Map<String, String> parsePostCommentStatus(String jsonInput) {
        Map<String, String> mPostItems = null;

        try {
            JSONObject jParent = new JSONObject(jsonInput);

            if (jParent != null) {
                String status = (jParent.has("message")) ? jParent.getString("message") : "0";

                if (status.equals("1")) {
                    JSONObject jData = (jParent.has("data")) ? jParent.getJSONObject("data") : null;

                    if (jData != null) {
                        mPostItems = new HashMap<>();

                        mPostItems.put("comment_id", (jData.has("comment_id")) ? jData.getString("comment_id") : "");
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mPostItems;
    }

    /**
     * Lists the answer options for an event, each one starting unselected; returns null on a
     * non-"1" status, on empty data, or on any exception.
     */
    public static List<FeedEvent> parseEventOption(String serverResponse)
    {
        List<FeedEvent> mData = null;
        try {
            JSONObject jParent = new JSONObject(serverResponse);
            if (jParent != null) {
                String status = (jParent.has("message")) ? jParent.getString("message") : "0";
                if (status.equals("1")) {
                    JSONArray jData = (jParent.has("data")) ? jParent.getJSONArray("data") : null;
                    int len = (jData != null) ? jData.length() : 0;
                    if(len>0)
                    {
                        mData=new ArrayList<>();
                        for(int i=0;i<len;i++)
                        {
                            JSONObject jIndex=jData.getJSONObject(i);
                            if(jIndex!=null)
                            {
                                JSONObject jEvent=(jIndex.has("FeedEventOption"))?jIndex.getJSONObject("FeedEventOption"):null;
                                if(jEvent!=null)
                                {
                                    FeedEvent mEvent=new FeedEvent();
                                    mEvent.setOptionID((jEvent.has("id"))?jEvent.getString("id"):"");
                                    mEvent.setOptionName((jEvent.has("option"))?jEvent.getString("option"):"");
                                    // Selection starts false for every option; the current user's
                                    // earlier choice is not read here.
                                    mEvent.setIsOptionSelected(false);


                                    mData.add(mEvent);
                                }


                            }

                        }

                    }

                }
            }



        } catch (Exception e) {
            e.printStackTrace();
            mData=null;
        }
        return mData;
    }



}
