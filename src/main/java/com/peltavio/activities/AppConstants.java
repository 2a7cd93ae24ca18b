/*
 * Shared constants for the app: server status flags, mailbox and feed type names, notification
 * type keys, permission feature ids, intent and request codes, and upload limits. Being interface
 * fields, all are implicitly public static final, including those written without modifiers. Some
 * share a value across groups, so the group a constant belongs to comes from where it is used, not
 * from its value.
 */
package com.peltavio.activities;

public interface AppConstants {

	/**
	 * String status flags compared with server replies; syncLoginProfileInformation stores SUCCESS
	 * as the login message.
	 */
	public final static String SUCCESS = "1";
	public final static String FAILURE = "0";
	
	public final static String SENTMAIL = "sentmail";
	public final static String INBOX = "inbox";
	public final static String DRAFT = "darft";
	public final static String N = "N";
	public final static String Y = "Y";
	public final static String TRASH = "trash";
	public final static String STUDENT = "STUDENT";
	public final static String TEACHER = "TEACHER";
	public final static String PARENT = "PARENT";
	/**
	 * Negative string code kept apart from the positive SUCCESS and FAILURE values.
	 */
	public final static String NO_PERMISSION = "-101";
	public final static String YES = "yes";
	public final static String NO = "no";
	public final static String ALL = "all";
	public final static String DRAFT_MESSAGE = "draft_message";
	/**
	 * Feature ids are strings, not ints, so they must be compared with equals, not ==.
	 */
	public static final String EXAM_PERMISSION_FEATURE_ID = "34";
	public static final String BUS_TRACKING_FEATURE_ID = "45";
	public static final String PAY_FEES_FEATURE_ID = "44";
	public static final String MESSAGE_PERMISSION_FEATURE_ID = "18";
	public static final String FEED_FAV_PERMISSION_FEATURE_ID = "21";
	public static final String PHOTO_PERMISSION_FEATURE_ID = "19";
	public static final String POLL_PERMISSION_FEATURE_ID = "20";
	public static final String EVENT_PERMISSION_FEATURE_ID = "16";
	public static final String POST_ON_DIARY_FEEATURE_ID = "13";
	public static final String LINK_PERMISSION_FEATURE_ID = "41";
	public static final String VIDEO_PERMISSION_FEATURE_ID = "40";
	public static final String STUDENT_DAILY_SHEET_FEATURE_ID = "32";
	public static final String ANNOUNCEMENT_PERMISSION_FEATURE_ID = "17";
	public static final String STUDENT_ATTN_FEATURE_ID = "23";
	String STUDENT_TIME_TABLE_MANGEMENT_ID = "8";
	public static final String OFFLINE_LOGIN = "offline_login";
	
	public static final String FEED_POST = "post";
	public static final String FEED_EVENT = "event";
	public static final String FEED_PHOTO_GALLERY = "photo";
	public static final String FEED_POLL = "poll";
	public static final String FEED_LINK = "link";
	public static final String FEED_VIDEO_LINK = "video";
	public static final String FEED_FILE = "file";
	public static final String FEED_ANNOUNCEMENT = "announcement";
	public static final String ALL_USER = "All User";
	public static final String PER_DAY = "per_day";
	
	/**
	 * Two adjacent ints, 123 and 124, telling a pull-to-refresh load apart from a load-more.
	 */
	public static final int PULL_TO_REFRESH = 123;
	public static final int LOAD_MORE = 124;
	
	public static final String FEED_SHARE_NOTIFICATION ="feedshare";
	public static final String FEED_LIKE_NOTIFICATION = "like";
	public static final String COMMENT_NOTIFICATION = "comment";
	
	public static final String COMMENT_LIKE_NOTIFICATION = "commentlike";
	public static final String DAILY_ROUTINE_NOTIFICATION = "daily_routine";
	public static final String ATTENDANCE = "attendence";
	public static final String ANNOUNCEMENT = "announcements";
	public static final String QUICKLINKS = "quicklinks";
	
	public static final String EVENT = "EVENT";
	public static final String LIVE_FEED = "LIVE";
	public static final String OFFLINE_FEED ="PENDING";
	public static final String TEXT = "TEXT";
	public static final String ANNOUNCEMENT_POST_NOTIFICATION = "announcement";
	public static final String POLL_POST_NOTIFICATION = "poll";
	public static final String EVENT_POST_NOTIFICATION = "event";
	public static final String ANNOUNCEMENT_CANCEL_NOTIFICATION = "announcementcancel";
	public static final String EVENT_CANCEL_NOTIFICATION = "eventcancel";
	public static final String ABSENT_NOTIFICATION = "student_absent";
	public static final String PRESENT_NOTIFICATION = "student_present";
	public static final String LATE_NOTIFICATION = "student_late";
	public static final String CHILD_ABSENT_NOTIFICATION = "child_absent";
	public static final String LOGGED_IN = "logged_in";
	public static final String LOGGED_OUT = "logged_out";
	public static final String MESSAGE = "message";
	
	public static final String USER = "user";
	public static final String ID = "id";
	public static final String SERIALIZE_OBJECT = "serialize_object";	
	public static final String OBJ_QUESTION = "OBJ_QUESTION";	
	public static final String PELTAVIO = "peltavio";	
	
	/**
	 * Contiguous ints from 71 to 78, one per feed kind, usable as switch cases without clashing
	 * with each other.
	 */
	public static final int CASE_FEED_POST = 71;
	public static final int CASE_FEED_ANNOUNCEMENT = 72;
	public static final int CASE_FEED_EVENT = 73;
	public static final int CASE_VIDEO_LINK = 74;
	public static final int CASE_FEED_PHOTO_GALLERY = 75;
	public static final int CASE_FEED_POLL = 76;
	public static final int CASE_FEED_LINK = 77;
	public static final int CASE_FEED_FILE = 78;
	
	
	/**
	 * Each YouTube prefix ends where a video id is appended, so concatenating an id yields a full
	 * watch link.
	 */
	public static final String youTubeURL_MOBILE = "http://m.youtube.com/watch?v=";
	public static final String httpString ="https://";
	public static final String youTubeURL_WEB ="https://www.youtube.com/watch?v=";
	public static final String YOU_TUBE ="youtu.be";
	
	public static final String USER_TYPE = "user_type";
	public static final String GROUP_ID = "GROUP_ID";
	
	/**
	 * Account types as string digits "1" to "7"; ONE and ZERO below reuse the same string forms.
	 */
	String ACCOUNT_TYPE_APPLICATION_ADMIN = "1";
	String ACCOUNT_TYPE_FRANCHISE = "2";
	String ACCOUNT_TYPE_SCHOOL_ADMIN = "3";
	String ACCOUNT_TYPE_TEACHER = "4";
	String ACCOUNT_TYPE_STUDENT = "5";
	String ACCOUNT_TYPE_PARENT = "6";
	String ACCOUNT_TYPE_OTHER = "7";
	String SUNDAY = "Sunday";
	String MONDAY = "Monday";
	String TUESDAY = "Tuesday";
	String WEDNESDAY = "Wednesday";
    String THURSDAY = "Thursday";
	String FRIDAY = "Friday";
	String SATURDAY = "Saturday";
	String ONE = "1";
	String ZERO = "0";
	
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	
	
	/**
	 * The path begins and ends with a slash, so it can sit between a base directory and a file
	 * name without extra separators.
	 */
	public static final String FOLDER_NAME = "/Peltavio/Images/";
	
	String QTYPE_CB = "checkbox";
	String QTYPE_RADIO = "radio";
	String QTYPE_TA = "textarea";
	String QTYPE_TEXT = "text";
	
	/**
	 * The attendance codes and the OP_ codes use the same values, 0 for present, 1 for late and 2
	 * for absent, so either set can be compared with the other.
	 */
	int PRESENT =  0;
	int LATE = 1;
	int ABSENT = 2;
	
	int OP_PRESENT =  0;
	int OP_LATE = 1;
	int OP_ABSENT = 2;
	
	
	String SERVER_ERROR_500 = "500";
	String SERVER_ERROR_404 = "404";
	int START_YEAR = 1903;
	int END_YEAR = 2036;
	public static final String ADVANCE_ATTENDANCE = "advanceAttendance";
	
	/**
	 * Request codes are 1 to 3 in hex, kept small and distinct from each other for
	 * onActivityResult matching.
	 */
	int REQUEST_CODE_GALLERY      = 0x1;
    int REQUEST_CODE_TAKE_PICTURE = 0x2;
    int REQUEST_CODE_CROP_IMAGE   = 0x3;
    
    /**
     * Compose and edit requests are 111 and 112.
     */
    public static final int FEED_COMPOSE_REQUEST= 111;
    public static final int FEED_EDIT_REQUEST= 112;

    public static final int SHARED_IMAGES_FROM_OTHER_APP = 209;
    public static final int SHARED_TEXT_FROM_OTHER_APP = 210;
    
    public static final String BASIC_INFO_EDIT = "basic";
    public static final String CONTACT_INFO_EDIT = "contact";
    public static final String ABOUT_INFO_EDIT = "about";
    
    public static final String MESSAGE_SUBJECT = "subject";
    public static final String  MESSAGE_BODY= "message_body";
    
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    
    /**
     * PICK_MULTIPLE_IMAGE_FROM_GALLERY has the value 200, the same as POST_FEED_POST below.
     */
    public static final int PICK_MULTIPLE_IMAGE_FROM_GALLERY=200;
    public static final int PICK_SINGLE_IMAGE_FROM_GALLERY=100;

//                    posting Feed Post   200           201             202         203         204             205                 206                 207         208         211
    public static final int POST_FEED_POST  = 200, POST_FEED_EVENT = 201,POST_FEED_VIDEO= 202 ,POST_FEED_LINK= 203,POST_FEED_ANNOUNCEMENT = 204,POST_FEED_POLL= 205,POST_FEED_PHOTO=  206,FEED_SHARE= 207,FEED_EDIT=  208, POST_FEED_FILE= 211;
    
    /**
     * Short keys; COMMENT and NOTIF_MSG hold the same text as COMMENT_NOTIFICATION and MESSAGE
     * above.
     */
    String SHARE = "share";
    String FEED = "feed";
    String COMMENT = "comment";
    String FAV = "fav";
    String FEED_ID = "feed_id";
    String VOTE = "vote";
    
    String FEED_PIC = "picture";
    
    String NOTIF_MSG = "message";
    String DATA = "data";
    String ITEM = "item";
    
    
    /**
     * Extensions are listed lowercase and without a leading dot.
     */
    String SUPPORTED_EXTENSIONS [] = { "pdf", "jpg", "jpeg", "png", "gif", "html","pptx", "doc", "docx", "rtf",
            "txt", "xlsx", "xls","bmp", "webp" };
    
    /**
     * Math.pow gives the double 1.0E7, and the cast makes it 10,000,000 bytes, a decimal 10 MB
     * that matches MAX_FILE_SIZE_10_MB_SUPPORTED.
     */
    long ALLOWED_FILE_SIZE = (long) (1 * Math.pow(10, 7)); // 1e+7 max file size allowed in bytes. Max 10 MB
    
    public static final int IMAGE_SIZE_LOWER_BOUND = 524288; // 512 KB in bytes
    
    public static final String MAX_FILE_SIZE_10_MB_SUPPORTED = "Max file size 10MB supported";
    
    
    public static final String FILE_TYPE_NOT_SUPPORTED = "File type not supported";
    
    /**
     * Page size is kept as a string, "12", not an int.
     */
    public static final String FEED_LIMIT = "12";
    
    
    /**
     * Single opening characters of a JSON array and a JSON object.
     */
    public static final String JSON_ARRAY_INIT = "[";
    public static final String JSON_OBJECT_INIT = "{";
}
