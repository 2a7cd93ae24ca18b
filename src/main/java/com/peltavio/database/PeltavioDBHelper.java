/*
 * Defines the app's local SQLite schema and shares one helper object across the process. The
 * public column-name constants are used to build the private CREATE TABLE strings, so other code
 * can query the same names. onCreate runs every CREATE statement on a new database. When
 * DATABASE_VERSION goes up, onUpgrade drops all seven tables and rebuilds them, which discards
 * every stored row. Callers get the helper only through getInstance, because the constructor is
 * private.
 */
package com.peltavio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peltavio.util.AppUtils;

/**
 * 
 * <p>
 * This Class includes Database for the App
 * </p>
 * 
 */
public class PeltavioDBHelper extends SQLiteOpenHelper {
	
	


	/**
	 * Built from the canonical class name and used as the prefix for this class's log messages.
	 */
	private static final String TAG = PeltavioDBHelper.class.getCanonicalName();

	/**
	 * Private so that getInstance is the only way to build one. The null factory makes SQLite use
	 * its default cursors.
	 */
	private PeltavioDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Db version
	private static final int DATABASE_VERSION = 14;

	// Database Name
	private static final String DATABASE_NAME = "Peltavio.db";
	

	// Fields for TABLE_FEED_DETAILS
	public static final String TABLE_FEED_DETAILS = "FEED_DETAILS";
	/**
	 * These feed column names are shared by FEED_DETAILS and FEED_OFFLINE_DETAILS, which keeps
	 * their layouts the same.
	 */
	public static final String FEED_ID = "FEED_ID";
	public static final String FEED_TYPE = "FEED_TYPE";
	public static final String FEED_FAV = "FEED_FAV";
	public static final String FEED_OBJECT = "FEED_OBJECT";
	public static final String FEED_STATUS = "FEED_STATUS";
	public static final String FEED_ENTRY_ON = "FEED_ENTRY_ON";

	// Fields for TABLE_OFFLINE_FEED_DETAILS
	public static final String TABLE_OFFLINE_FEED_DETAILS = "FEED_OFFLINE_DETAILS";
	/**
	 * Stored under the column name FEED_IDEN, and only the offline feed table has this column.
	 */
	public static final String FEED_OFFLINE_IDEN = "FEED_IDEN";

	// Fields for TABLE_SEARCH_USERS
	public static final String TABLE_SEARCH_USERS = "SEARCH_USERS";
	/**
	 * USER_ID is also a column of OFFLINE_ATTENDANCE, where it is not a key.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_TYPE = "USER_TYPE";
	public static final String USER_PROFILE_PHOTO = "USER_PROFILE_PHOTO";
	public static final String USER_DESIGNATION = "USER_DESIGNATION";
	public static final String PARENT_NAME = "PARENT_NAME";
	public static final String CHILD_NAME = "CHILD_NAME";
	public static final String SECTION_NAME = "SECTION_NAME";
	public static final String CLASS_NAME = "CLASS_NAME";

	// Fields for TABLE_OFFLINE_ATTENDANCE
	public static final String TABLE_OFFLINE_ATTENDANCE = "OFFLINE_ATTENDANCE";
	/**
	 * CLASS_ID and CLASS_SECTION_ID are reused by the class section subject table and the student
	 * table.
	 */
	public static final String CLASS_ID = "CLASS_ID";
	public static final String CLASS_SECTION_ID = "CLASS_SECTION_ID";
	public static final String DATE = "DATE";
	public static final String CHECKIN_TIME = "CHECKIN_TIME";
	public static final String ATTENDANCE_STATUS = "ATTENDANCE_STATUS";
	public static final String PERIOD_ID = "PERIOD_ID";

	/**
	 * ATTENDANCE_UPLOAD_STATUS defaults to 0 when an insert leaves it out.
	 */
	public static final String ATTENDANCE_TIMESTAMP = "ATTENDANCE_TIMESTAMP";
	public static final String ATTENDANCE_UPLOAD_STATUS = "ATTENDANCE_UPLOAD_STATUS";
	public static final String CLASS_SECTION_SUBJECT_ID = "CLASS_SECTION_SUBJECT_ID";
	public static final String SUBJECT_ID = "SUBJECT_ID";

	// Class section subject table for offline attendance
	public static final String TABLE_CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE = "CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE";
	public static final String SUBJECT_NAME = "SUBJECT_NAME";
	public static final String SUBJECT_CREDITS = "SUBJECT_CREDITS";
	// Student table for offline attendance
	public static final String TABLE_STUDENT_DETAILS_OFFLINE_ATTENDANCE = "STUDENT_DETAILS_OFFLINE_ATTENDANCE";
	public static final String STUDENT_NAME = "STUDENT_NAME";
	public static final String STUDENT_ID = "STUDENT_ID";
	public static final String CLASS_SECTION_NAME = "CLASS_SECTION_NAME";

	// Periods table storing period name and period id
	public static final String PERIOD_NAME = "PERIOD_NAME";
	/**
	 * The periods table holds only PERIOD_ID and PERIOD_NAME, with no key or constraints.
	 */
	public static final String TABLE_PERIODS = "PERIODS";


	/**
	 * The first call creates and caches the helper. Later calls return that same object and ignore
	 * their ctx argument.
	 */
	public static PeltavioDBHelper getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new PeltavioDBHelper(ctx);
		}
		return mInstance;
	}

	/**
	 * Static, so the helper and the Context it was built with live as long as the class stays
	 * loaded.
	 */
	private static PeltavioDBHelper mInstance = null;

	// Table Create Statement
	private static final String createFeedDetails = " CREATE TABLE IF NOT EXISTS " + TABLE_FEED_DETAILS + " ([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + FEED_ID + " TEXT  NOT NULL, " + FEED_TYPE + " TEXT  NOT NULL, " + FEED_FAV + " TEXT  NOT NULL DEFAULT('no'), " + FEED_OBJECT
			+ " TEXT  NOT NULL, " + FEED_STATUS + " TEXT  NOT NULL, " + FEED_ENTRY_ON + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP) ;";

	/**
	 * Same columns as FEED_DETAILS plus FEED_IDEN. FEED_FAV defaults to 'no' and FEED_ENTRY_ON
	 * defaults to the insert time, so inserts may omit both.
	 */
	private static final String createOfflineTableDetails = " CREATE TABLE IF NOT EXISTS " + TABLE_OFFLINE_FEED_DETAILS + " ([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + FEED_ID + " TEXT  NOT NULL, " + FEED_TYPE + " TEXT  NOT NULL, " + FEED_FAV + " TEXT  NOT NULL DEFAULT('no'), " + FEED_OBJECT
			+ " TEXT  NOT NULL, " + FEED_STATUS + " TEXT  NOT NULL, " + FEED_OFFLINE_IDEN + " TEXT  NOT NULL, " + FEED_ENTRY_ON + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP) ;";

	/**
	 * USER_ID is the primary key, so a second row with the same user id breaks the constraint
	 * unless the insert picks a conflict strategy. Only name and type are required.
	 */
	private static final String createSearchUser = " CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH_USERS + " (" + USER_ID + " TEXT  PRIMARY KEY NOT NULL, " + USER_NAME + " TEXT  NOT NULL, " + USER_TYPE + " TEXT NOT NULL, " + USER_PROFILE_PHOTO + " TEXT , " + USER_DESIGNATION
			+ " TEXT, " + PARENT_NAME + " TEXT , " + CHILD_NAME + " TEXT , " + SECTION_NAME + " TEXT , " + CLASS_NAME + " TEXT) ;";

	// Offline attendance table
	private static final String createOfflineAttendance = "CREATE TABLE IF NOT EXISTS " +TABLE_OFFLINE_ATTENDANCE+"("+
			USER_ID+" TEXT,"+
			CLASS_ID+" TEXT,"+
			CLASS_SECTION_ID+" TEXT,"+
			DATE+" TEXT,"+
			CHECKIN_TIME+" TEXT,"+
			ATTENDANCE_STATUS+" TEXT,"
			+PERIOD_ID+" TEXT,"+
			ATTENDANCE_TIMESTAMP + " TIMESTAMP ,"+
			ATTENDANCE_UPLOAD_STATUS+" TEXT DEFAULT 0," +
			CLASS_SECTION_SUBJECT_ID+" TEXT,"+
			SUBJECT_ID+" TEXT"
			+ ")";

	/**
	 * No key or NOT NULL constraint, so duplicate and partly empty rows are accepted.
	 */
	private static final String createStudentDetailsOfflineAttendance = "CREATE TABLE IF NOT EXISTS "+TABLE_STUDENT_DETAILS_OFFLINE_ATTENDANCE+"("+
			STUDENT_NAME+" TEXT,"
			+STUDENT_ID+" TEXT,"+
			CLASS_SECTION_SUBJECT_ID+" TEXT,"+
			CLASS_SECTION_NAME+" TEXT,"+
			SUBJECT_NAME+" TEXT,"+
			USER_PROFILE_PHOTO +" TEXT,"+
			CLASS_SECTION_ID+" TEXT)";

	private static final String createClassSectionSubjectDetailsOfflineAttendance = "CREATE TABLE IF NOT EXISTS "+TABLE_CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE+"("+
			SUBJECT_ID+" TEXT,"+
			SUBJECT_NAME+" TEXT,"+
			CLASS_ID+" TEXT,"+
			CLASS_NAME+" TEXT,"+
			SECTION_NAME+" TEXT,"+
			CLASS_SECTION_ID+" TEXT,"+
			CLASS_SECTION_SUBJECT_ID+" TEXT,"+
			SUBJECT_CREDITS+" TEXT)";

	/**
	 * Starts with a space like the other feed statements, which SQLite ignores.
	 */
	private static final String createPeriodTable = " CREATE TABLE IF NOT EXISTS "+TABLE_PERIODS+
			"("+PERIOD_ID+" TEXT,"+PERIOD_NAME+" TEXT)";


	/**
	 * SQLiteOpenHelper calls this when the database file has no schema yet. Only the first four
	 * statements are logged through AppUtils.error.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// tables
		AppUtils.error(TAG +" "+ createFeedDetails);
		AppUtils.error(TAG +" "+ createOfflineTableDetails);
		AppUtils.error(TAG +" "+ createSearchUser);
		AppUtils.error(TAG +" "+ createOfflineAttendance);

		// None of these tables declares a foreign key, so the order of execution does not matter.
		// IF NOT EXISTS makes a repeat run harmless.
		db.execSQL(createFeedDetails);
		db.execSQL(createOfflineTableDetails);
		db.execSQL(createSearchUser);
		db.execSQL(createStudentDetailsOfflineAttendance);
		db.execSQL(createClassSectionSubjectDetailsOfflineAttendance);
		db.execSQL(createOfflineAttendance);
		db.execSQL(createPeriodTable);
	}

	/**
	 * Runs when the stored version is below DATABASE_VERSION. For example, a device holding
	 * version 13 opens the database with oldVersion 13 and newVersion 14.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		Log.w(TAG,
				"Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

		// Every table that onCreate makes is dropped here, so no old layout survives to clash with
		// the new CREATE statements.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEED_DETAILS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_FEED_DETAILS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_USERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENT_DETAILS_OFFLINE_ATTENDANCE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_ATTENDANCE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERIODS);
		// Rebuilds the schema with the current statements, leaving every table empty.
		onCreate(db);
	}

}
