/*
 * Builds every server address the client calls by joining one shared base address with a fixed
 * path, grouped loosely by feature: login, feed, messages, attendance, routines, groups and
 * profiles. Every field of an interface is implicitly public, static and final, so callers read
 * these as constants either by qualified name or by implementing the interface; there is no state
 * and no required call order. Each value joins compile-time constants, so the compiler folds it
 * into one string and copies it into every class that uses it, which means a change to BASE_URL
 * only takes effect in classes that are recompiled. Most values are complete request addresses,
 * but a few end in "/", "?" or "=" and expect the caller to append a file name, query text or id.
 */
package com.peltavio.api;

/**
 * Declares only constants and no methods, so implementing it does nothing but bring the names into
 * scope.
 */
public interface WebService_Names {


    /**
     * Holds scheme and host with no trailing slash, and every path below starts with "/", so each
     * join gives exactly one separator, e.g. BASE_URL + "/api/login"; a trailing slash here would
     * put "//" into every address.
     */
    String BASE_URL = "https://www.school-portal.example";
    /**
     * Sits under the "/api" prefix, while loginURL further down points to "/homes/app_login"; they
     * are separate paths, so each call site must pick the one the server expects for that request.
     */
    String v1_loginURL = BASE_URL + "/api/login";
    /**
     * Differs from getProfileURL only in its prefix ("/api" here, "/profiles" there), so the two
     * constants reach distinct endpoints despite sharing a last segment.
     */
    String getProfileNewURL = BASE_URL + "/api/app_get_user_profile";
    String getSubectUrl = BASE_URL + "/mobiles/app_subject_list";
    String getQuestionUrl = BASE_URL + "/mobiles/app_get_question";
    String uploadTestUrl = BASE_URL + "/mobiles/app_save_student_answer";
    String subjectListUrl = BASE_URL + "/mobiles/app_get_subject_list";
    String showSubjectsForSchoolUrl = BASE_URL + "/mobiles/app_select_subject_for_teacher";
    String showSubjectsUrl = BASE_URL + "/mobiles/app_show_subjects";
    String getTestQuestionListUrl = BASE_URL + "/mobiles/app_test_infomation_list_student";
    String getTestQuestionsUrl = BASE_URL + "/mobiles/app_show_student_question";
    String getTestQuestionInstUrl = BASE_URL + "/mobiles/app_get_instruction";
    String testTypeListUrl = BASE_URL + "/mobiles/app_test_type_list";
    String showExamResultForTeacherUrl = BASE_URL + "/mobiles/app_load_results";
    String showExamResultForStudentUrl = BASE_URL + "/mobiles/app_load_student_results";
    String getDetailedResultUrl = BASE_URL + "/mobiles/app_get_detailed_result";
    String getCategoryUrl = BASE_URL + "/mobiles/app_get_daily_category";
    String getClassSectionStudentListUrl = BASE_URL + "/mobiles/app_get_student_list_on_class_section";
    String getStudentListUrl = BASE_URL + "/mobiles/app_get_student_list";
    String updateAttenDanceUrl = BASE_URL + "/mobiles/app_take_attendance";
    String getStudentParentListUrl = BASE_URL + "/mobiles/app_student_parent_list_for_diary";
    String addOtherListUrl = BASE_URL + "/mobiles/app_add_others_in_diary";
    String addTeacerListUrl = BASE_URL + "/mobiles/app_add_teachers_in_diary";
    String sendNotificationToParentUrl = BASE_URL + "/mobiles/app_send_daily_notification";
    String addStudentParentToGroupUrl = BASE_URL + "/mobiles/app_add_students_parents_in_diary";
    String cancelGroupCreationUrl = BASE_URL + "/mobiles/app_cancel_group_creation";
    String getMessageCountUrl = BASE_URL + "/mobiles/app_get_message_count";
    String addRoutineUrl = BASE_URL + "/mobiles/app_add_routine";
    String appDailyReportUrl = BASE_URL + "/mobiles/app_daily_sheet_report";
    String getAttendanceReport = BASE_URL + "/mobiles/app_get_attendance_report";
    String getDailyRoutineListByRangeUrl = BASE_URL + "/mobiles/app_daily_routine_list_by_date_range";
    String getDailyRoutineListForParentUrl = BASE_URL + "/mobiles/app_daily_routine_list_for_parent";
    String getPresentStudentListUrl = BASE_URL + "/mobiles/app_get_present_student_list";
    String getPresentStudentListWithRangeUrl = BASE_URL + "/mobiles/app_get_present_student_list_range";
    String getChildAttendanceReportURL = BASE_URL + "/mobiles/app_get_child_attendance";
    String getDailyRoutineListByDateUrl = BASE_URL + "/mobiles/app_daily_routine_list_by_date";
    String getAppVersionOnServerUrl = BASE_URL + "/api/getAppVersion";
    String getUserPrivilegeUrl = BASE_URL + "/mobiles/app_get_user_privilege";
    /**
     * Shares its prefix with getDailyRoutineListByDateUrl but ends in
     * app_new_daily_routine_list_by_date, so the two names lead to separate endpoints.
     */
    String getDailyRoutineListByDateUrl1 = BASE_URL + "/mobiles/app_new_daily_routine_list_by_date";
    String getFeedUrl = BASE_URL + "/mobiles/app_get_feed";
    String feedPostUrl = BASE_URL + "/mobiles/app_save_feed";
    String deviceRegisterUrl = BASE_URL + "/homes/register_device";
    String deviceUnRegisterUrl = BASE_URL + "/homes/app_logout";
    String contryURL = BASE_URL + "/profiles/app_country";
    String stateURL = BASE_URL + "/profiles/app_state";
    String getClassSectionUrl = BASE_URL + "/mobiles/app_class_section_list_for_diary";
    String feedlikeUrl = BASE_URL + "/mobiles/app_feed_like";
    String feedFav = BASE_URL + "/api/feed_favorite";
    String updateNotificationUrl = BASE_URL + "/mobiles/app_get_notification_count_update";
    String getAllNotificationUrl = BASE_URL + "/mobiles/app_all_notification";
    String getTimeTableUrl = BASE_URL + "/mobiles/app_get_timetable";
    String getTimeTableForParentUrl = BASE_URL + "/mobiles/app_parent_timetable";
    String getTimeTableForStudentUrl = BASE_URL + "/mobiles/app_student_timetable";
    String saveComment = BASE_URL + "/api/feed_comment_save";
    String deleteComment = BASE_URL + "/api/feed_comment_delete";
    String getClassForTimetableUrl = BASE_URL + "/mobiles/app_get_classes_for_timetable";
    String getSectionForTimeTableUrl = BASE_URL + "/mobiles/app_get_sections_for_timetable";
    String getSingleFeedUrl = BASE_URL + "/mobiles/app_get_notification_feed_by_id";
    String getAllFriendsUrl = BASE_URL + "/messages/app_get_friends";
    /**
     * Ends with "/", so it is a folder prefix rather than a request address; the caller appends an
     * image name, e.g. getFeedLinkImage + "a.jpg" gives the thumb path for that file.
     */
    String getFeedLinkImage = BASE_URL + "/linkimages/thumb/";
    String sendMessageUrl = BASE_URL + "/messages/app_send_message";
    String setEventOption = BASE_URL + "/api/feed_event_set_option";
    String setPollOption = BASE_URL + "/api/feed_poll_set_option";
    String feedEventOption = BASE_URL + "/api/feed_event_option_list";
    String getInboxListingUrl = BASE_URL + "/messages/app_inbox_message_list";
    String messageReadUrl = BASE_URL + "/messages/app_update_message_count";
    String loginURL = BASE_URL + "/homes/app_login";
    /**
     * Also a folder prefix ending in "/", completed by appending a file name.
     */
    String photoLibraryUrl = BASE_URL + "/photolibrary/";
    String getFavriteMessageListUrl = BASE_URL + "/messages/app_favorite_message_list";
    String getSentMailListingUrl = BASE_URL + "/messages/app_sentbox_message_list";
    String getDraftListingUrl = BASE_URL + "/messages/app_draftbox_message_list";
    String getTrashListingUrl = BASE_URL + "/messages/app_trash_message_list";
    String getInboxListingDetails = BASE_URL + "/messages/app_load_single_message";
    String getTrashDetailsUrl = BASE_URL + "/messages/app_load_single_trash_message";
    String messageReplyUrl = BASE_URL + "/messages/app_save_msg_reply";
    /**
     * Holds the same path as deleteDraftMessageUrl, so inbox and draft deletion reach one endpoint
     * and any difference between them must come from the request parameters.
     */
    String deleteMessage = BASE_URL + "/messages/app_delete_message";
    String saveMessageToDraftUrl = BASE_URL + "/messages/app_save_draft_message";
    String moveMessageToTrashFromInboxUrl = BASE_URL + "/messages/app_store_trash_message";
    /**
     * Equal in value to deleteMessage, but each is its own literal, so editing one leaves the
     * other unchanged.
     */
    String deleteDraftMessageUrl = BASE_URL + "/messages/app_delete_message";
    String getProfileURL = BASE_URL + "/profiles/app_get_user_profile";
    String updateProfileURL = BASE_URL + "/profiles/app_edit_profile";
    /**
     * Ends with "/" so a further segment can be appended; profile_pic on the next line follows the
     * same pattern for reading photos.
     */
    String profile_pic_update = BASE_URL + "/profiles/app_image_upload/";
    String profile_pic = BASE_URL + "/profile_photo/";
    String getAllCountUrl = BASE_URL + "/mobiles/app_get_all_count";
    String markAllAsReadUrl = BASE_URL + "/mobiles/app_get_all_read_notification";
    String makeFavMessageUrl = BASE_URL + "/messages/app_store_favorite_message";
    String editRoutineUrl = BASE_URL + "/mobiles/app_edit_routine";
    String addSubjectsUrl = BASE_URL + "/mobiles/app_save_subject";
    String absentReasonUrl = BASE_URL + "/mobiles/app_get_absent_reason";
    String otherListUrl = BASE_URL + "/mobiles/app_get_others_list_for_diary";
    String teacherListUrl = BASE_URL + "/mobiles/app_get_teacher_list_for_diary";
    String getSectionUrl = BASE_URL + "/mobiles/app_get_sections";
    String getClassUrl = BASE_URL + "/mobiles/app_get_classes";
    String groupListUrl = BASE_URL + "/mobiles/app_get_group_list";
    /**
     * Uses the "/abin" prefix like the attendance group further down, and is a complete address
     * even though its name lacks the Url suffix.
     */
    String hasAttendance = BASE_URL + "/abin/AttendanceUploadCheck";
    /**
     * Only a folder name, not an address; FILE_URL_PREFIX places it between BASE_URL and slashes,
     * so a file "x.pdf" is reached at BASE_URL + "/filelibrary/x.pdf".
     */
    String FILE_FOLDER_NAME = "filelibrary";
    /**
     * URL separators are always "/", whatever the platform. Like its neighbours, this value is a
     * compile-time constant.
     */
    String FILE_URL_PREFIX = BASE_URL + "/" + FILE_FOLDER_NAME + "/";
    String feedPostLink = BASE_URL + "/mobiles/app_add_link";
    String feedPostVideoLink = BASE_URL + "/mobiles/app_add_video";
    String feedPostPhoto = BASE_URL + "/mobiles/app_save_feed_photo";
    /**
     * Holds the same path as feedPostUrl, so announcements and plain feed posts go to a single
     * endpoint.
     */
    String feedPostAnnouncement = BASE_URL + "/mobiles/app_save_feed";
    String feedPostPollInteraction = BASE_URL + "/mobiles/app_user_feed_poll";
    String feedPostEventInteraction = BASE_URL + "/mobiles/app_event_poll";
    String feedPostPoll = BASE_URL + "/mobiles/app_feed_poll_options";
    String feedPostEvent = BASE_URL + "/mobiles/app_add_event";
    String referUsUrl = BASE_URL + "/mobiles/app_refer_us";
    String likeComment = BASE_URL + "/api/feed_comment_like";
    String contactUs = BASE_URL + "/mobiles/contactView";
    String aboutUs = BASE_URL + "/mobiles/aboutView";
    String promote = BASE_URL + "/api/updateUserProfileRequired";
    String privacyPolicy = BASE_URL + "/mobiles/privacyView";
    String changePasswordUrl = BASE_URL + "/mobiles/app_forget_password";
    String faq = BASE_URL + "/mobiles/faqView";
    String siteMap = BASE_URL + "/mobiles/sitemapView";
    String updateReason = BASE_URL + "/api/parent_change_reason";
    String feedCommentPostUrl = BASE_URL + "/mobiles/app_save_feed_comment";
    String feedCommentDeleteUrl = BASE_URL + "/mobiles/app_feed_comment_delete";
    String feedCommentLikeUrl = BASE_URL + "/mobiles/app_feed_comment_like";
    String addAccountUrl = BASE_URL + "/profiles/app_add_multiple_user";
    String removeAccount = BASE_URL + "/parents/app_delete_multiple_account";
    String getAccountsUrl = BASE_URL + "/profiles/app_list_multiple_user";
    String getAddedAccountNotifications = BASE_URL + "/api/get_added_account_notifications";
    String deleteDailyRoutineUrl = BASE_URL + "/mobiles/app_delete_student_routine";
    String uploadDeviceInfoUrl = BASE_URL + "/api/uploadDeviceInfoUrl";
    String getUsersWhoAreAttendingTheEventUrl = BASE_URL + "/mobiles/app_fetch_members";
    String getUsersWhoHaveSelectedPollOptionUrl = BASE_URL + "/mobiles/app_fetch_poll_voters";
    String takeAttendanceUrl = BASE_URL + "/api/take_attendance";
    /**
     * Ends with "/", so the feed id is appended as a path segment, whereas feedLikeUserList and
     * the other "feed_id=" constants take the id as a query value.
     */
    String singleFeed = BASE_URL + "/api/feed_details/";
    /**
     * Ends with "?", so the caller appends the whole query string, e.g. feedUrl + "page=2";
     * further parameters in that text must be joined with "&", never a second "?".
     */
    String feedUrl = BASE_URL + "/api/feed_list?";
    String feedShare = BASE_URL + "/api/feed_share";
    String feedGetCommentsUrl = BASE_URL + "/mobiles/app_feed_comment";
    String feedGetLikesUrl = BASE_URL + "/mobiles/app_feed_like_user_details";

    /**
     * Group endpoints are split between the "/groups" prefix for creating, listing and filtering
     * members and "/group_details" for editing, viewing, removing and blocking an existing group.
     */
    String createGroupUrl = BASE_URL + "/groups/app_add_group";
    String groupListingUrl = BASE_URL + "/groups/app_group_list_by_user_id";
    String editGroupDetailsUrl = BASE_URL + "/group_details/app_group_edit";
    String getParentsURl = BASE_URL + "/groups/app_filter_parents";
    String getTeachersUrl = BASE_URL + "/groups/app_filter_teachers";
    String getStudetntsUrl = BASE_URL + "/groups/app_filter_students";
    String viewMembersFromGroupURl = BASE_URL + "/group_details/app_group_info";
    String removeMemberFromGroupURL = BASE_URL + "/group_details/app_remove_member";
    String blockGroupUrl = BASE_URL + "/group_details/app_block_group";
    String removeGroupUrl = BASE_URL + "/group_details/app_remove_group";


    /**
     * These attendance endpoints use the "/abin" prefix; getClassSectionReportUrl just below is
     * the "/mobiles" counterpart of getAdvanceClassSectionReportUrl with a differently named path.
     */
    String getAdvanceAttendanceReport = BASE_URL + "/abin/getAttendancePercentageReport";
    String getAdvanceStudentListUrl = BASE_URL + "/abin/getStudentAttendanceList";
    String takeAdvanceAttendanceUrl = BASE_URL + "/abin/takeAttendance";
    String getAdvanceClassSectionReportUrl = BASE_URL + "/abin/getStudentListAttendanceReport";
    String getClassSectionReportUrl = BASE_URL + "/mobiles/app_student_list_attendance_report";


    /*Feed CRUD*/
    String postFeedUrl = BASE_URL + "/api/feed_save2";
    /**
     * Feed edit, delete and share exist twice, under "/api" here and under "/mobiles" as
     * feedEditUrl, feedDeleteUrl and feedShareUrl; they are separate endpoints and each call site
     * decides which one it uses.
     */
    String feedEdit = BASE_URL + "/api/feed_edit";
    String feedDelete = BASE_URL + "/api/feed_delete";
    String feedLike = BASE_URL + "/api/feed_like";
    /**
     * Ends with "feed_id=", so only the id is appended, e.g. feedLikeUserList + 42 gives
     * ".../feed_like_user_list?feed_id=42"; any extra parameter must then start with "&".
     */
    String feedLikeUserList = BASE_URL + "/api/feed_like_user_list?feed_id=";
    String feedCommentList = BASE_URL + "/api/feed_comment_list?feed_id=";
    String feedEditUrl = BASE_URL + "/mobiles/app_feed_edit";
    String feedDeleteUrl = BASE_URL + "/mobiles/app_feed_delete";
    String feedShareUrl = BASE_URL + "/mobiles/app_feed_share";
    String feedMakeFaveUrl = BASE_URL + "/mobiles/app_save_feed_favorite";
    /**
     * Event and poll user lists follow the same id-suffix pattern, and are separate from the
     * "/mobiles" endpoints getUsersWhoAreAttendingTheEventUrl and
     * getUsersWhoHaveSelectedPollOptionUrl.
     */
    String eventUsers = BASE_URL + "/api/feed_event_user_list?feed_id=";
    String pollUsers = BASE_URL + "/api/feed_poll_user_list?feed_id=";
    /**
     * String concatenation adds no URL encoding, so an id appended to this or the other "feed_id="
     * constants must already be valid inside a query string.
     */
    String feedSharedInGroups = BASE_URL + "/api/feed_group_list?feed_id=";
}
