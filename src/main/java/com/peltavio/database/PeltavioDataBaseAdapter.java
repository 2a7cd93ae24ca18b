/*
 * Stores and reads the app's offline data in SQLite: feeds, pending offline feeds, searched users,
 * students and class-section-subject rows for attendance, periods, and marked attendance. Each
 * method calls open() first to get the helper's writable database, and most then call close(),
 * which does nothing, so the one connection stays in use. Batch inserts run in one transaction
 * with one compiled statement rebound per row, so a failure on any row rolls back the whole batch.
 * Most list fetches build beans from cursor columns by position, return an empty list when nothing
 * matches, and return null when any step throws. Attendance is saved by insertOfflineAttendance,
 * read back while pending by fetchOfflineAttendance, and flagged as sent by
 * updateAttendanceUploadStatus.
 */
package com.peltavio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.Class;
import com.peltavio.bean.Feed;
import com.peltavio.bean.User;
import com.peltavio.util.AppUtils;
import com.peltavio.util.ObjectSerializer;
import com.peltavio.vModel.ClassSectionSubjectDetails;
import com.peltavio.vModel.Period;
import com.peltavio.vModel.StudentDetails;
import com.peltavio.vModel.Subjects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Its only state is the helper and the database handle that open() sets; every data method goes
 * through open() before it touches the handle.
 */
public class PeltavioDataBaseAdapter {

    private static final String TAG = PeltavioDataBaseAdapter.class
            .getCanonicalName();

    /**
     * Set by open() and null until then, which is why endOpenTransaction checks it before asking
     * about a transaction.
     */
    private SQLiteDatabase database;
    private PeltavioDBHelper dbHelper;

    /**
     * Takes its helper from PeltavioDBHelper.getInstance with the given context; no database is
     * opened until open() is called.
     */
    public PeltavioDataBaseAdapter(Context context) {
        if(dbHelper == null)
            dbHelper = PeltavioDBHelper.getInstance(context);
    }


    /**
     * SQLiteOpenHelper.getWritableDatabase hands back the already open database on later calls, so
     * calling this once per operation does not open a new connection each time. It throws
     * SQLException when the database cannot be opened, and callers catch that in their own try
     * blocks.
     */
    public void open() throws SQLException {

        database = dbHelper.getWritableDatabase();
    }

    /**
     * Ends the open transaction, if any: its rows commit only if setTransactionSuccessful was
     * reached, and roll back otherwise.
     */
    private void endOpenTransaction() {
        // inTransaction is checked because endTransaction throws when no transaction is open, e.g.
        // when the failure happened in open() before beginTransaction ran.
        if (database != null && database.inTransaction())
            database.endTransaction();
    }

    /**
     * The helper's one database is shared by every adapter and thread, so it stays open for the
     * app's lifetime: closing it here ended saves still running on other threads, leaving their
     * transactions open and the database locked.
     */
    public void close() {
    }

    /**
     * inserting Feed list to local DB
     *
     * @param data Arraylist of Feed
     */
    public void insertFeedToDB(ArrayList<Feed> data) {

        try {
            // Null or empty input does nothing: no database is opened and no transaction is
            // started.
            if (data != null && data.size() > 0) {
                open();
                if (database.isOpen()) {
                    database.beginTransaction();
                    // Five placeholders, bound in this order: feed id, type, favourite flag,
                    // serialized Feed, status.
                    String sql = " INSERT INTO FEED_DETAILS (FEED_ID,FEED_TYPE,FEED_FAV,FEED_OBJECT,FEED_STATUS) VALUES(?,?,?,?,?); ";
                    AppUtils.debug(sql);
                    // One compiled statement serves the whole batch; each row binds all five slots
                    // before executeInsert, so no value carries over from the previous feed.
                    SQLiteStatement insert = database.compileStatement(sql);
                    Feed peltavioFeed = null;
                    for (Iterator<Feed> iterator = data.iterator(); iterator
                            .hasNext(); ) {
                        peltavioFeed = iterator.next();
                        // Null feeds and feeds without an id are skipped without notice, so fewer
                        // rows than data.size() can be written.
                        if (peltavioFeed != null
                                && AppUtils
                                .stringNotEmpty(peltavioFeed.getFeedID())) {
                            // SQLiteStatement.bindString throws IllegalArgumentException on null,
                            // so every bound getter must return a non-null value. One null ends
                            // the batch, and the catch below rolls all of its rows back.
                            insert.bindString(1, peltavioFeed.getFeedID());
                            insert.bindString(2, peltavioFeed.getFeedType());
                            insert.bindString(3, peltavioFeed.getIsFavourite());
                            // The whole Feed is stored serialized; fetchFeedFromLocalDB rebuilds
                            // feeds only from this column, so the other columns serve as filters.
                            insert.bindString(4,
                                    ObjectSerializer.serialize(peltavioFeed));
                            // Offline feeds are stored with FEED_STATUS 'PENDING', all others with
                            // 'LIVE'. E.g. a feed whose isOfflineFeed() is true gets 'PENDING'.
                            if (peltavioFeed.isOfflineFeed())
                                insert.bindString(5, "PENDING");
                            else
                                insert.bindString(5, "LIVE");
                            insert.executeInsert();
                        }
                    }
                    // Marks the batch to commit; endTransaction then writes all inserted rows
                    // together. Without this call endTransaction would roll them back.
                    database.setTransactionSuccessful();
                    AppUtils.error("Feed Insertion Successful");
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            // Rolls back every row of this batch. The exception is only printed and not rethrown,
            // so the method returns normally either way.
            endOpenTransaction();
            e.printStackTrace();
        }
    }

    /**
     * inserting Offline Feed list to local DB
     *
     * @param data Arraylist of Feed
     */
    public void insertOfflineFeedToDB(ArrayList<Feed> data) {

        try {
            // Null or empty input does nothing and opens no transaction.
            if (data != null && data.size() > 0) {
                open();
                if (database.isOpen()) {
                    database.beginTransaction();
                    // Same columns as FEED_DETAILS plus FEED_IDEN, the feed's unique offline
                    // identification, which deletePendingFeed later matches on.
                    String sql = " INSERT INTO FEED_OFFLINE_DETAILS (FEED_ID,FEED_TYPE,FEED_FAV,FEED_OBJECT,FEED_STATUS,FEED_IDEN) VALUES(?,?,?,?,?,?); ";
                    AppUtils.error(sql);
                    SQLiteStatement insert = database.compileStatement(sql);
                    Feed peltavioFeed = null;
                    for (Iterator<Feed> iterator = data.iterator(); iterator
                            .hasNext(); ) {
                        peltavioFeed = iterator.next();
                        // Null feeds and feeds without an id are skipped.
                        if (peltavioFeed != null
                                && AppUtils
                                .stringNotEmpty(peltavioFeed.getFeedID())) {
                            insert.bindString(1, peltavioFeed.getFeedID());
                            insert.bindString(2, peltavioFeed.getFeedType());
                            insert.bindString(3, peltavioFeed.getIsFavourite());
                            insert.bindString(4,
                                    ObjectSerializer.serialize(peltavioFeed));
                            // fetchOfflineFeedFromLocalDB selects only 'PENDING', so a feed stored
                            // here with isOfflineFeed() false gets 'LIVE' and is never returned by
                            // it.
                            if (peltavioFeed.isOfflineFeed())
                                insert.bindString(5, "PENDING");
                            else
                                insert.bindString(5, "LIVE");
                            // getUniqueOfflineIdentification must return non-null as well;
                            // bindString rejects null and the catch below rolls the batch back.
                            insert.bindString(6,
                                    peltavioFeed.getUniqueOfflineIdentification());
                            insert.executeInsert();
                        }
                    }
                    // Commit point for the whole batch; if any row threw, this line is never
                    // reached.
                    database.setTransactionSuccessful();
                    AppUtils.error("Feed Insertion Successful");
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            // Rolls back the batch; the exception is printed and not rethrown.
            endOpenTransaction();
            e.printStackTrace();
        }
    }

    /**
     * inserting Search User list to local DataBase
     *
     * @param mUserList
     */
    public void insertSearchUsersToDB(List<User> mUserList) {

        try {
            // Null or empty input does nothing.
            if (mUserList != null && mUserList.size() > 0) {
                open();
                if (database.isOpen()) {
                    database.beginTransaction();
                    // Nine columns; what the last four hold depends on the user type checked
                    // below.
                    String sql = " INSERT INTO SEARCH_USERS (USER_ID,USER_NAME,USER_TYPE,USER_PROFILE_PHOTO,USER_DESIGNATION,PARENT_NAME,CHILD_NAME,SECTION_NAME,CLASS_NAME) VALUES(?,?,?,?,?,?,?,?,?); ";
                    AppUtils.error(sql);
                    SQLiteStatement insert = database.compileStatement(sql);
                    User searchUser = null;
                    for (Iterator<User> iterator = mUserList.iterator(); iterator
                            .hasNext(); ) {
                        searchUser = iterator.next();
                        // Null users and users without an id are skipped.
                        if (searchUser != null
                                && AppUtils
                                .stringNotEmpty(searchUser.getUserID())) {
                            insert.bindString(1, searchUser.getUserID());
                            insert.bindString(2, searchUser.getUserName());
                            insert.bindString(3, searchUser.getUserType());
                            insert.bindString(4, searchUser.getUserProfilePhoto());
                            insert.bindString(5, searchUser.getDesignation());

                            // Type "5" keeps parent name, section and class and blanks the child
                            // name; type "6" keeps child name, section and class and blanks the
                            // parent name; any other type stores empty strings in all four. E.g. a
                            // type "6" user with child "A" gets PARENT_NAME "" and CHILD_NAME "A".
                            // A null type already fails at the bind above and rolls back the
                            // batch.
                            if (searchUser.getUserType().equals("5")) {        //Student
                                insert.bindString(6, searchUser.getParentName());
                                insert.bindString(7, "");
                                insert.bindString(8, searchUser.getSectionName());
                                insert.bindString(9, searchUser.getClassName());
                            } else if (searchUser.getUserType().equals("6")) {    //Parent
                                insert.bindString(6, "");
                                insert.bindString(7, searchUser.getChildName());
                                insert.bindString(8, searchUser.getSectionName());
                                insert.bindString(9, searchUser.getClassName());
                            } else {
                                // Empty strings rather than null, since bindString rejects null.
                                insert.bindString(6, "");
                                insert.bindString(7, "");
                                insert.bindString(8, "");
                                insert.bindString(9, "");
                            }
                            insert.executeInsert();
                        }
                    }
                    // Commit point for all users of this call.
                    database.setTransactionSuccessful();
                    AppUtils.error("Search User Insertion Successful");
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            // Rolls back every user of this batch; the exception is only printed.
            endOpenTransaction();
            e.printStackTrace();
        }
    }

    /**
     * fetch pending/offline Feed from local DB
     *
     * @return
     */
    public ArrayList<Feed> fetchOfflineFeedFromLocalDB() {
        // Returns an empty list when nothing is pending and null when any step throws, so callers
        // must handle both.
        ArrayList<Feed> feedList = new ArrayList<>();
        Cursor cursor;
        try {
            open();
            String serlizedString = "";
            Feed fd = null;
            AppUtils.debug(" SELECT * FROM FEED_OFFLINE_DETAILS WHERE FEED_STATUS = 'PENDING'");
            // Reads only FEED_OFFLINE_DETAILS rows whose FEED_STATUS is 'PENDING'.
            cursor = database.rawQuery(" SELECT * FROM FEED_OFFLINE_DETAILS WHERE FEED_STATUS = 'PENDING'", null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // runs zero times and the empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column index 4 of SELECT * is read as the serialized Feed, so the table's column
                // order must keep it at that position.
                serlizedString = cursor.getString(4);//Serlized string;
                fd = (Feed) ObjectSerializer.deserialize(serlizedString);
                // Rows that deserialize to null are dropped rather than added.
                if (fd != null)
                    feedList.add(fd);
                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            // Discards any feeds read before the failure; the caller gets null, not a partial
            // list.
            feedList = null;
        }
        return feedList;
    }

    /**
     * @param option 0 - fetch all feed 1 - fetch by type 2 -
     *               fetch by fav value [0/1] 3 - fetch by feed id
     * @param value  feed type / favourite flag / feed id
     * @return
     */
    public ArrayList<Feed> fetchFeedFromLocalDB(int option, String value) {
        ArrayList<Feed> feedList = new ArrayList<>();
        Cursor cursor;
        try {
            open();
            String SQL = "";
            String[] args = null;
            // option picks the WHERE clause and value is bound as a parameter, not pasted into the
            // SQL. E.g. option 2 with value "1" selects rows whose FEED_FAV is '1'; option 0
            // ignores value.
            switch (option) {
                case 0: {
                    SQL = " SELECT * FROM FEED_DETAILS";
                    break;
                }
                case 1: {
                    SQL = " SELECT * FROM FEED_DETAILS WHERE FEED_TYPE = ?";
                    // String.valueOf turns a null value into the text "null", which is then
                    // matched literally; the same holds for every String.valueOf argument in this
                    // class.
                    args = new String[]{String.valueOf(value)};
                    break;
                }
                case 2: {
                    SQL = " SELECT * FROM FEED_DETAILS WHERE FEED_FAV = ?";
                    args = new String[]{String.valueOf(value)};
                    break;
                }
                case 3:
                    SQL = " SELECT * FROM FEED_DETAILS WHERE FEED_ID = ?";
                    args = new String[]{String.valueOf(value)};
                    break;
            }
            AppUtils.debug(SQL);
            String serlizedString = "";
            Feed fd = null;
            // args stays null for option 0, which rawQuery accepts for a statement with no
            // placeholders.
            cursor = database.rawQuery(SQL, args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Same column index 4 as the offline fetch: the serialized Feed.
                serlizedString = cursor.getString(4);//Serlized string;
                fd = (Feed) ObjectSerializer.deserialize(serlizedString);
                if (fd != null)
                    feedList.add(fd);
                cursor.moveToNext();
            }
            cursor.close();

            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            // Any failure, including one while deserializing, makes the whole result null.
            feedList = null;
        }
        return feedList;
    }

    /**
     * use this method to fetch Search Users From Local DB
     *
     * @return
     */
    public List<User> fetchSearchUsersDB() {
        List<User> userList = new ArrayList<>();
        Cursor cursor;
        try {
            open();
            AppUtils.debug(" SELECT * FROM SEARCH_USERS");
            // Reads every stored search user; rows come back in whatever order SQLite returns
            // them, as no ORDER BY is given.
            cursor = database.rawQuery(" SELECT * FROM SEARCH_USERS", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A new User per row, filled by position from the SELECT * columns 0 through 8.
                User user = new User();
                user.setUserID(cursor.getString(0));    //User ID
                user.setUserName(cursor.getString(1));    //User Name
                user.setUserType(cursor.getString(2));    //User TYpe
                // Keeps only the text after the last "/", e.g. "img/users/42.jpg" becomes
                // "42.jpg"; with no "/" lastIndexOf is -1, so the whole string is kept. A null
                // photo column throws here and the method returns null.
                user.setUserProfilePhoto(cursor.getString(3).substring(cursor.getString(3).lastIndexOf("/") + 1));    //Profile Photo
                user.setDesignation(cursor.getString(4));    //Designation

                // Columns 5 to 8 hold what insertSearchUsersToDB stored for the user type, so
                // empty strings are normal for types other than "5" and "6".
                user.setParentName(cursor.getString(5));    //Parent Name
                user.setChildName(cursor.getString(6));    //Child Name
                user.setSectionName(cursor.getString(7));    //Section Name
                user.setClassName(cursor.getString(8));    //Class Name

                userList.add(user);
                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            // Drops the users read so far; the caller gets null.
            userList = null;
        }
        return userList;
    }

    /**
     * delete feed from the db with the help of feed id
     *
     * @param feed_id
     */
    public void deleteFeed(String feed_id) {
        int deletedRows = 0;
        try {
            open();
            // Removes every row with this FEED_ID, so repeated inserts of one feed all go; the
            // count of deleted rows is only logged.
            deletedRows = database.delete("FEED_DETAILS", "FEED_ID = ?", new String[]{String.valueOf(feed_id)});
            AppUtils.debug(deletedRows + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close() does nothing, so the shared database stays open after the delete.
            close();
        }
    }

    /**
     * delete pending feed from the db with the help of its offline identification
     *
     * @param offline_identification
     */
    public void deletePendingFeed(String offline_identification) {
        int deletedRows = 0;
        try {
            open();
            // Matches on FEED_IDEN, the value bound from getUniqueOfflineIdentification at insert
            // time, not on FEED_ID.
            deletedRows = database.delete("FEED_OFFLINE_DETAILS", "FEED_IDEN = ?", new String[]{String.valueOf(offline_identification)});
            AppUtils.debug(" PENDING FEED DELETED FROM OFFLINE CACHE :- " + deletedRows);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * method to update feed object param from Local DB
     *
     * @param feed
     * @param feed_id
     */
    public void updateFeed(Feed feed, String feed_id) {
        int updt = 0;
        try {
            open();
            // A one-statement transaction; the finally block ends it and commits only if
            // setTransactionSuccessful was reached.
            database.beginTransaction();
            final ContentValues data = new ContentValues();
            // Only the serialized column changes; FEED_TYPE, FEED_FAV and FEED_STATUS keep their
            // stored values even if the Feed's fields changed, so fetches filtered by type or
            // favourite still match on the stored values.
            data.put("FEED_OBJECT", ObjectSerializer.serialize(feed));
            // Updates every row with this id; the number of changed rows is only logged.
            updt = database.update("FEED_DETAILS", data, "FEED_ID = ?",
                    new String[]{String.valueOf(feed_id)});
            database.setTransactionSuccessful();
            AppUtils.debug("Update Status:- " + updt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * truncate or clear feed table
     */
    public void clearFeedTable() {
        Cursor cursor;
        String SQL;
        try {
            open();
            if (database.isOpen()) {
                SQL = " DELETE FROM FEED_DETAILS";
                AppUtils.debug(SQL);
                // rawQuery compiles the DELETE, and the statement runs when the cursor is first
                // moved, which is why moveToFirst follows before the cursor is closed.
                cursor = database.rawQuery(SQL, null);
                cursor.moveToFirst();
                AppUtils.error("LIVE FEED COUNT AFTER DELETION "
                        + cursor.getCount());
                cursor.close();
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * truncate or clear offline feed table
     */
    public void clearOfflineFeedTable() {
        Cursor cursor;
        String SQL;
        try {
            open();
            SQL = " DELETE FROM FEED_OFFLINE_DETAILS";
            AppUtils.debug(SQL);
            // As in clearFeedTable, the DELETE runs when moveToFirst moves the cursor.
            cursor = database.rawQuery(SQL, null);
            cursor.moveToFirst();
            AppUtils.error("OFFLINE FEED COUNT AFTER DELETION"
                    + cursor.getCount());
            cursor.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * truncate or clear Search Users table
     */
    public void clearSearchUserTable() {
        Cursor cursor;
        String SQL;
        try {
            open();
            if (database.isOpen()) {
                SQL = " DELETE FROM SEARCH_USERS";
                AppUtils.debug(SQL);
                // The DELETE runs at moveToFirst below; nothing is read from the cursor.
                cursor = database.rawQuery(SQL, null);
                cursor.moveToFirst();
                cursor.close();
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserting list of Student Details for offline Attendance
     *
     * @param data
     */
    public void insertStudentDetailsOfflineAttendance(List<StudentDetails> data) {

        try {
            // Null or empty input does nothing.
            if (data != null && data.size() > 0) {
                open();
                if (database.isOpen()) {
                    String sql;
                    SQLiteStatement insert;
                    database.beginTransaction();

                    // Seven columns per student; fetchStudentDetailsOfflineAttendance reads the
                    // first six back by position.
                    sql = " INSERT INTO STUDENT_DETAILS_OFFLINE_ATTENDANCE (STUDENT_NAME,STUDENT_ID,CLASS_SECTION_SUBJECT_ID,CLASS_SECTION_NAME,SUBJECT_NAME,USER_PROFILE_PHOTO,CLASS_SECTION_ID) VALUES(?,?,?,?,?,?,?); ";
                    AppUtils.debug(sql);
                    insert = database.compileStatement(sql);

                    for (StudentDetails studentDetails : data) {

                        // Null entries and entries without a student id are skipped.
                        if (studentDetails != null && AppUtils.stringNotEmpty(studentDetails.getStudentId())) {

                            insert.bindString(1, studentDetails.getStudentName());
                            insert.bindString(2, studentDetails.getStudentId());
                            insert.bindString(3, studentDetails.getClassSectionSubjectId());
                            insert.bindString(4, studentDetails.getClassSectionName());
                            insert.bindString(5, studentDetails.getSubjectName());
                            // A null profile photo is stored as an empty string; every other
                            // getter must return non-null or bindString throws and the batch rolls
                            // back.
                            insert.bindString(6, studentDetails.getUserProfile() != null ? studentDetails.getUserProfile() : "");
                            insert.bindString(7, studentDetails.getClassSectionId());
                            insert.executeInsert();
                        }
                    }

                    // Commit point for all students of this call.
                    database.setTransactionSuccessful();
                    AppUtils.error("Student Details Insertion Successful");
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            // Rolls back every student of this batch; the exception is only printed.
            endOpenTransaction();
            e.printStackTrace();
        }
    }

    /**
     * Fetching List of Student Details for offline Attendance
     *
     * @return
     */
    public List<AdvanceAttendanceInfo> fetchStudentDetailsOfflineAttendance(String classSectionSubjectId,
                                                                            String classID,
                                                                            String classSectionId,
                                                                            String date,
                                                                            String subjectId) {
        // Returns an empty list when no student matches and null when any step throws.
        List<AdvanceAttendanceInfo> studentDetailsList = new ArrayList<>();
        try {
            open();
            String SQL;
            String[] args;
            Cursor cursor;
            // With advanced attendance, students are selected by class-section-subject id;
            // otherwise by class-section id, so a student stored under two subjects of one section
            // comes back twice.
            if (MainActivity.hasAdvancedAttendance) {

                SQL = " SELECT * FROM STUDENT_DETAILS_OFFLINE_ATTENDANCE WHERE CLASS_SECTION_SUBJECT_ID = ?";
                args = new String[]{String.valueOf(classSectionSubjectId)};

            } else {

                SQL = " SELECT * FROM STUDENT_DETAILS_OFFLINE_ATTENDANCE WHERE CLASS_SECTION_ID = ?";
                args = new String[]{String.valueOf(classSectionId)};

            }
            AppUtils.debug(SQL);
            cursor = database.rawQuery(SQL, args);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                // Class id, class-section id, date and subject id are set from the arguments, not
                // from the row, so every result carries the caller's values.
                AdvanceAttendanceInfo studentDetails = new AdvanceAttendanceInfo();

                studentDetails.setStudentName(cursor.getString(0));
                studentDetails.setUserId(cursor.getString(1));
                studentDetails.setClassSectionSubjectId(cursor.getString(2));
                studentDetails.setClassSectionName(cursor.getString(3));
                studentDetails.setSubjectName(cursor.getString(4));
                studentDetails.setClassId(classID);
                studentDetails.setClassSectionId(classSectionId);
                // Column 5 is the profile photo, an empty string when none was stored.
                studentDetails.setUserProfile(cursor.getString(5));
                studentDetails.setDate(date);
                studentDetails.setSubjectId(subjectId);

                studentDetailsList.add(studentDetails);

                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            // Drops the students read so far; the caller gets null.
            studentDetailsList = null;
        }
        return studentDetailsList;
    }

    /**
     * truncate or clear Student Details Offline Attendance table
     */
    public void clearStudentDetailsOfflineAttendance() {
        Cursor cursor;
        String SQL;
        try {
            open();
            if (database.isOpen()) {
                SQL = " DELETE FROM STUDENT_DETAILS_OFFLINE_ATTENDANCE";
                AppUtils.debug(SQL);
                // The DELETE runs at moveToFirst below.
                cursor = database.rawQuery(SQL, null);
                cursor.moveToFirst();
                AppUtils.error("STUDENT DETAILS COUNT AFTER DELETION "
                        + cursor.getCount());
                cursor.close();
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * insert Subject-ClassSection details for advance attendance.
     *
     * @param data : List of class section subject details.
     */
    public void insertSubjectClassSectionDetailsOfflineAttendance(List<ClassSectionSubjectDetails> data) {

        try {
            // Null or empty input does nothing.
            if (data != null && data.size() > 0) {
                open();
                if (database.isOpen()) {
                    String sql;
                    SQLiteStatement insert;
                    database.beginTransaction();
                    // Eight columns per entry, bound in the order listed.
                    sql = " INSERT INTO CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE (SUBJECT_ID,SUBJECT_NAME,CLASS_ID,CLASS_NAME,SECTION_NAME,CLASS_SECTION_SUBJECT_ID,CLASS_SECTION_ID,SUBJECT_CREDITS) VALUES(?,?,?,?,?,?,?,?); ";
                    AppUtils.debug(sql);
                    insert = database.compileStatement(sql);

                    for (ClassSectionSubjectDetails classSectionSubjectDetails : data) {

                        // Entries without a class-section-subject id are skipped.
                        if (classSectionSubjectDetails != null && AppUtils.stringNotEmpty(classSectionSubjectDetails.getClassSectionSubjectId())) {

                            insert.bindString(1, classSectionSubjectDetails.getSubjectId());
                            insert.bindString(2, classSectionSubjectDetails.getSubjectName());
                            insert.bindString(3, classSectionSubjectDetails.getClassId());
                            insert.bindString(4, classSectionSubjectDetails.getClassName());
                            insert.bindString(5, classSectionSubjectDetails.getSectionName());
                            insert.bindString(6, classSectionSubjectDetails.getClassSectionSubjectId());
                            insert.bindString(7, classSectionSubjectDetails.getClassSectionId());
                            // Credits are bound as text and must be non-null like every other
                            // field here, or the batch rolls back.
                            insert.bindString(8, classSectionSubjectDetails.getSubjectCredits());

                            insert.executeInsert();
                        }
                    }

                    // Commit point for all entries of this call.
                    database.setTransactionSuccessful();
                    AppUtils.error("Class Section Subject Insertion Successful");
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            // Rolls back every entry of this batch; the exception is only printed.
            endOpenTransaction();
            e.printStackTrace();
        }
    }

    /**
     * return list of Class-Section-Subject details for advance attendance.
     *
     * @return
     */
    public List<ClassSectionSubjectDetails> fetchClassSectionSubjectDetailsOfflineAttendance() {
        // Returns an empty list when the table is empty and null when any step throws.
        List<ClassSectionSubjectDetails> classSectionSubjectDetailsList = new ArrayList<>();
        try {
            open();

            AppUtils.debug(" SELECT * FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE");
            Cursor cursor = database.rawQuery(" SELECT * FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE", null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                ClassSectionSubjectDetails classSectionSubjectDetails = new ClassSectionSubjectDetails();

                // Only columns 0 to 5 are read, so class-section id and credits stay unset on
                // these beans.
                classSectionSubjectDetails.setSubjectId(cursor.getString(0));
                classSectionSubjectDetails.setSubjectName(cursor.getString(1));
                classSectionSubjectDetails.setClassId(cursor.getString(2));
                classSectionSubjectDetails.setClassName(cursor.getString(3));
                classSectionSubjectDetails.setSectionName(cursor.getString(4));
                classSectionSubjectDetails.setClassSectionSubjectId(cursor.getString(5));

                classSectionSubjectDetailsList.add(classSectionSubjectDetails);

                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            // Drops the entries read so far; the caller gets null.
            classSectionSubjectDetailsList = null;
        }
        return classSectionSubjectDetailsList;
    }

    /**
     * Lists each distinct pair of subject name and id from the class-section-subject table, so a
     * subject taught in several sections appears once, while one name stored with two ids appears
     * twice. Returns null when any step throws.
     */
    public List<Subjects> fetchDistinctSubjects() {
        List<Subjects> distinctSubjects = new ArrayList<>();
        try {
            open();

            AppUtils.debug(" SELECT DISTINCT SUBJECT_NAME,SUBJECT_ID FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE");
            Cursor cursor = database.rawQuery(" SELECT DISTINCT SUBJECT_NAME,SUBJECT_ID FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE", null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Subjects subjects = new Subjects();

                // Column order follows the SELECT list, with the name first and the id second.
                subjects.setSubjectName(cursor.getString(0));
                subjects.setSubjectId(cursor.getString(1));

                distinctSubjects.add(subjects);

                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            distinctSubjects = null;
        }
        return distinctSubjects;
    }

    /**
     * Lists one Class per stored row of the given subject, carrying class, section,
     * class-section-subject, class-section and class ids; credits stay unset. Returns null when
     * any step throws.
     */
    public List<Class> fetchClassSectionSubject(String subjectId) {
        List<Class> classes = new ArrayList<>();
        try {
            open();
            String SQL = " SELECT CLASS_NAME,SECTION_NAME,CLASS_SECTION_SUBJECT_ID,CLASS_SECTION_ID,CLASS_ID FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE WHERE SUBJECT_ID=?";
            AppUtils.debug(SQL);
            Cursor cursor = database.rawQuery(SQL, new String[]{String.valueOf(subjectId)});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Class c = new Class();

                // Indices follow the SELECT list, not the table order.
                c.setClassName(cursor.getString(0));
                c.setSectionName(cursor.getString(1));
                c.setClassSectionSubjectId(cursor.getString(2));
                c.setClassSectionId(cursor.getString(3));
                c.setClassID(cursor.getString(4));
                classes.add(c);

                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            classes = null;
        }
        return classes;
    }

    /**
     * Lists class sections with DISTINCT over five columns including SUBJECT_CREDITS, so a section
     * whose subjects carry different credits comes back once per credit value. E.g. a section with
     * subjects of 3 and 4 credits yields two entries. The class-section-subject id stays unset.
     */
    public List<Class> fetchClassSection() {
        List<Class> classes = new ArrayList<>();
        try {
            open();

            AppUtils.debug(" SELECT DISTINCT CLASS_SECTION_ID,CLASS_NAME,SECTION_NAME,SUBJECT_CREDITS,CLASS_ID FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE");
            Cursor cursor = database.rawQuery(" SELECT DISTINCT CLASS_SECTION_ID,CLASS_NAME,SECTION_NAME,SUBJECT_CREDITS,CLASS_ID FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE", null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Class c = new Class();

                // Indices follow the SELECT list, where CLASS_SECTION_ID is column 0 and the name
                // is column 1.
                c.setClassName(cursor.getString(1));
                c.setSectionName(cursor.getString(2));
                c.setClassSectionId(cursor.getString(0));
                c.setCredits(cursor.getString(3));
                c.setClassID(cursor.getString(4));
                classes.add(c);

                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            classes = null;
        }
        return classes;
    }

    /**
     * truncate or clear Class Section Subject Offline Attendance table
     */
    public void clearClassSubjectSectionAttendance() {
        Cursor cursor;
        String SQL;
        try {
            open();
            if (database.isOpen()) {
                SQL = " DELETE FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE";
                AppUtils.debug(SQL);
                // The DELETE runs at moveToFirst below.
                cursor = database.rawQuery(SQL, null);
                cursor.moveToFirst();
                AppUtils.error("Class Section Subject DETAILS COUNT AFTER DELETION "
                        + cursor.getCount());
                cursor.close();
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * insert mark attendance in offline mode.
     *
     * @param data : input attendance data.
     */
    public void insertOfflineAttendance(List<AdvanceAttendanceInfo> data) {

        try {
            // Read once per call, so every row written by this call gets the same
            // ATTENDANCE_TIMESTAMP.
            Calendar c = Calendar.getInstance();
            // In SimpleDateFormat "mm" is minutes and "ss" is seconds. E.g. 10:15:30 formats its
            // time part as 10:15:30.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
            List<String> status;
            List<Period> periods;
            String sql, sqlDelete;
            SQLiteStatement insert, delete;
            // Null or empty input writes nothing; the finally block still runs.
            if (data != null && data.size() > 0) {
                open();
                if (database.isOpen()) {

                    database.beginTransaction();
                    // Ten columns; ATTENDANCE_UPLOAD_STATUS is not among them, so new rows take
                    // whatever default the table defines, and fetchOfflineAttendance returns them
                    // only if that default is '0'.
                    sql = " INSERT INTO OFFLINE_ATTENDANCE (USER_ID,CLASS_ID,CLASS_SECTION_ID,DATE,CHECKIN_TIME,ATTENDANCE_STATUS,PERIOD_ID,CLASS_SECTION_SUBJECT_ID,ATTENDANCE_TIMESTAMP,SUBJECT_ID) VALUES(?,?,?,?,?,?,?,?,?,?); ";
                    AppUtils.debug(sql);
                    insert = database.compileStatement(sql);

                    // Each info holds two parallel lists where status i belongs to period i;
                    // periods needs at least as many entries as status, or periods.get(i) throws
                    // and nothing from this call is saved.
                    for (AdvanceAttendanceInfo attendanceInfo : data) {
                        status = attendanceInfo.getAttedenceStatus();
                        periods = attendanceInfo.getPeriodList();

                        // E.g. statuses [P, A] with periods [1, 2] yield two rows: period 1 with P
                        // and period 2 with A.
                        for (int i = 0; i < status.size(); i++) {

                            // remove any earlier entry for the same student, date, period and subject first
                            sqlDelete = " DELETE FROM OFFLINE_ATTENDANCE WHERE USER_ID=?" +
                                    " AND DATE=?" +
                                    " AND PERIOD_ID=?" +
                                    " AND CLASS_SECTION_SUBJECT_ID=?";
                            // Running the delete before the insert makes a re-save replace the
                            // earlier mark instead of adding a second row; both share the
                            // transaction, so a failure keeps the old rows.
                            delete = database.compileStatement(sqlDelete);
                            delete.bindString(1, String.valueOf(attendanceInfo.getUserId()));
                            delete.bindString(2, String.valueOf(attendanceInfo.getDate()));
                            delete.bindString(3, String.valueOf(periods.get(i).getPeriodId()));
                            delete.bindString(4, String.valueOf(attendanceInfo.getClassSectionSubjectId()));

                            AppUtils.debug(sqlDelete);
                            delete.execute();

                            // Only entries with a non-empty user id insert a row.
                            if (attendanceInfo != null && AppUtils.stringNotEmpty(attendanceInfo.getUserId())) {
                                insert.bindString(1, attendanceInfo.getUserId());
                                insert.bindString(2, attendanceInfo.getClassId());
                                insert.bindString(3, attendanceInfo.getClassSectionId());
                                insert.bindString(4, attendanceInfo.getDate());
                                insert.bindString(5, attendanceInfo.getDefaultCheckInTime());
                                insert.bindString(6, status.get(i));
                                insert.bindString(7, periods.get(i).getPeriodId());
                                insert.bindString(8, attendanceInfo.getClassSectionSubjectId());
                                // The shared timestamp, formatted with the pattern above.
                                insert.bindString(9, sdf.format(c.getTime()));
                                insert.bindString(10, attendanceInfo.getSubjectId());

                                insert.executeInsert();
                            }
                        }
                    }

                    // From here the finally block commits every delete and insert of this call
                    // together.
                    database.setTransactionSuccessful();
                    AppUtils.error("Student Details Insertion Successful");
                    // This alert runs before the finally block; if it throws, the catch prints the
                    // error and the rows still commit, because setTransactionSuccessful already
                    // ran.
                    MainActivity.mAct.alertShort("Attendance Saved Successfully");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Rows commit here only if setTransactionSuccessful was reached. close() leaves the
            // shared database open for other threads.
            endOpenTransaction();
            close();
        }
    }

    /**
     * returning all offline attendance list.
     *
     * @return : mark offline attendance.
     */
    public List<AdvanceAttendanceInfo> fetchOfflineAttendance() {
        // Returns an empty list when nothing is pending and null when any step throws.
        List<AdvanceAttendanceInfo> attendance = new ArrayList<>();
        String id;
        try {
            open();
            id = "";
            AppUtils.debug(" SELECT * FROM OFFLINE_ATTENDANCE WHERE ATTENDANCE_UPLOAD_STATUS='0'");
            // Only rows not yet uploaded are read; updateAttendanceUploadStatus later sets them to
            // 1 so they drop out of this query.
            Cursor cursor = database.rawQuery(" SELECT * FROM OFFLINE_ATTENDANCE WHERE ATTENDANCE_UPLOAD_STATUS='0'", null);
            cursor.moveToFirst();
            AppUtils.debug(String.valueOf(cursor.getCount()));

            AdvanceAttendanceInfo attendanceInfo;
            List<Period> periods;
            List<String> status;
            Period period;

            // consecutive rows of the same user are grouped into one entry
            int i = -1;
            while (!cursor.isAfterLast()) {

                // Grouping is by adjacency only, and the query has no ORDER BY, so a user whose
                // rows are not next to each other yields several entries. E.g. rows for users 7,
                // 7, 9, 7 give three entries: 7 with two periods, 9, and 7 again. The id compare
                // ignores case.
                if (id.equalsIgnoreCase(cursor.getString(0))) {

                    period = new Period();
                    period.setPeriodId(cursor.getString(6));
                    // i points at the entry of the current user; its period and status lists grow
                    // together, keeping status j paired with period j.
                    attendance.get(i).getPeriodList().add(period);
                    attendance.get(i).getAttedenceStatus().add(cursor.getString(5));

                } else {

                    // A new user id starts a new entry, and i moves to it.
                    id = cursor.getString(0);
                    i++;
                    status = new ArrayList<>();
                    periods = new ArrayList<>();

                    attendanceInfo = new AdvanceAttendanceInfo();
                    attendanceInfo.setUserId(cursor.getString(0));
                    attendanceInfo.setClassId(cursor.getString(1));
                    attendanceInfo.setClassSectionId(cursor.getString(2));
                    attendanceInfo.setDate(cursor.getString(3));
                    attendanceInfo.setDefaultCheckInTime(cursor.getString(4));
                    // Column index 9 of SELECT * is read for the class-section-subject id; the
                    // subject id stays unset on these entries.
                    attendanceInfo.setClassSectionSubjectId(cursor.getString(9));

                    status.add(cursor.getString(5));
                    period = new Period();
                    period.setPeriodId(cursor.getString(6));
                    periods.add(period);
                    attendanceInfo.setPeriodList(periods);
                    attendanceInfo.setAttedenceStatus(status);
                    attendance.add(attendanceInfo);
                }
                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            // Drops the entries built so far; the caller gets null.
            attendance = null;
        }
        return attendance;
    }

    /**
     * insert list of period.
     *
     * @param data : period.
     */
    public void insertPeriods(List<Period> data) {

        try {
            // Null or empty input does nothing.
            if (data != null && data.size() > 0) {
                open();
                if (database.isOpen()) {
                    String sql;
                    SQLiteStatement insert;
                    database.beginTransaction();
                    //2 Columns - 'PERIOD_ID', 'PERIOD_NAME'

                    sql = " INSERT INTO PERIODS (PERIOD_ID,PERIOD_NAME) VALUES(?,?); ";
                    AppUtils.debug(sql);
                    insert = database.compileStatement(sql);
                    for (Period period : data) {
                        // Null periods and periods without an id are skipped.
                        if (period != null && AppUtils.stringNotEmpty(period.getPeriodId())) {

                            insert.bindString(1, period.getPeriodId());
                            // A null period name makes bindString throw and rolls back the batch.
                            insert.bindString(2, period.getPeriodName());

                            insert.executeInsert();
                        }
                    }
                }

                // Commit point for every period of this call.
                database.setTransactionSuccessful();
                AppUtils.error("Period Insertion Successful");
                database.endTransaction();
            }
        } catch (Exception e) {
            // Rolls back every period of this batch; the exception is only printed.
            endOpenTransaction();
            e.printStackTrace();
        }
    }

    /**
     * return list of period table.
     *
     * @return
     */
    public List<Period> fetchPeriods() {
        List<Period> periods = new ArrayList<>();
        try {
            open();
            AppUtils.debug(" SELECT * FROM PERIODS");
            // Reads every stored period in whatever order SQLite returns them.
            Cursor cursor = database.rawQuery(" SELECT * FROM PERIODS", null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Period period = new Period();
                // Column 0 is the period id and column 1 the name, as inserted by insertPeriods.
                period.setPeriodId(cursor.getString(0));
                period.setPeriodName(cursor.getString(1));
                periods.add(period);
                cursor.moveToNext();
            }
            cursor.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
            // Drops the periods read so far; the caller gets null.
            periods = null;
        }
        return periods;
    }

    /**
     * truncate or clear period table.
     */
    public void clearPeriods() {
        Cursor cursor;
        String SQL;
        try {
            open();
            if (database.isOpen()) {
                SQL = " DELETE FROM PERIODS";
                AppUtils.debug(SQL);
                // The DELETE runs at moveToFirst below.
                cursor = database.rawQuery(SQL, null);
                cursor.moveToFirst();
                AppUtils.error("Period COUNT AFTER DELETION "
                        + cursor.getCount());
                cursor.close();
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * truncate or clear offline attendance table.
     */
    public void clearOfflineAttendance() {
        String SQL;
        Cursor cursor;
        try {
            open();
            if (database.isOpen()) {
                SQL = " DELETE FROM OFFLINE_ATTENDANCE";
                AppUtils.debug(SQL);
                // Removes every attendance row, uploaded or still pending; the DELETE runs at
                // moveToFirst below.
                cursor = database.rawQuery(SQL, null);
                cursor.moveToFirst();
                AppUtils.error("ATTENDANCE COUNT AFTER DELETION "
                        + cursor.getCount());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or failure; close() does nothing, so the database stays open.
            close();
        }
    }

    /**
     * mark all pending offline attendance rows as uploaded.
     */
    public void updateAttendanceUploadStatus() {
        String SQL;
        try {
            open();
            String uploadStatus = "1";

            // Sets every row still at 0 to 1 in one statement, with no filter by user, date or
            // period.
            SQL = " UPDATE OFFLINE_ATTENDANCE SET ATTENDANCE_UPLOAD_STATUS=" + uploadStatus + " WHERE ATTENDANCE_UPLOAD_STATUS=0";
            AppUtils.debug(SQL);
            // Runs outside any transaction; the UPDATE is applied on its own.
            SQLiteStatement update = database.compileStatement(SQL);
            update.execute();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        }
    }

    /**
     * check whether offline attendance exists for the given date, classes and periods
     *
     * @param attendance
     * @return true if at least one matching offline attendance row exists.
     */
    public boolean countOfflineAttedanceRows(AdvanceAttendanceInfo attendance) {
        // Stays false unless a match returns early; the method returns false when nothing matches
        // or when any step throws.
        boolean isPresent = false;
        Cursor cursor;
        String SQL;
        String[] args;
        try {
            open();
            List<Period> periodList = attendance.getPeriodList();
            List<Class> classList = attendance.getClassList();

            // Checks every class against every period: 2 classes and 3 periods make up to 6 COUNT
            // queries, stopping at the first match.
            for (int i = 0; i < classList.size(); i++) {

                for (int j = 0; j < periodList.size(); j++) {

                    // Advanced mode matches date, class-section-subject, subject and period;
                    // otherwise date, class-section and period.
                    if (MainActivity.hasAdvancedAttendance) {

                        SQL = " SELECT COUNT(*) FROM OFFLINE_ATTENDANCE WHERE DATE=?" +
                                " AND CLASS_SECTION_SUBJECT_ID=?" +
                                " AND SUBJECT_ID=? AND PERIOD_ID = ?";
                        args = new String[]{String.valueOf(attendance.getDate()),
                                String.valueOf(classList.get(i).getClassSectionSubjectId()),
                                String.valueOf(attendance.getSubjectId()),
                                String.valueOf(periodList.get(j).getPeriodId())};

                    } else {

                        SQL = " SELECT COUNT(*) FROM OFFLINE_ATTENDANCE WHERE DATE=?" +
                                " AND CLASS_SECTION_ID=? AND PERIOD_ID = ?";
                        args = new String[]{String.valueOf(attendance.getDate()),
                                String.valueOf(classList.get(i).getClassSectionId()),
                                String.valueOf(periodList.get(j).getPeriodId())};

                    }
                    AppUtils.error(SQL);
                    cursor = database.rawQuery(SQL, args);

                    if (cursor != null) {
                        cursor.moveToFirst();
                        // COUNT(*) returns exactly one row, read here as text; anything other than
                        // "0" means at least one row exists. The early return skips close(), which
                        // does nothing anyway.
                        if (!cursor.getString(0).equalsIgnoreCase("0")) {
                            cursor.close();
                            return true;
                        }
                    }
                    cursor.close();
                }
            }

            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        }
        return isPresent;
    }

    /**
     * use this method to fetch student wise offline attendance from Local DB
     *
     * @return Student attendance status.
     */
    public List<AdvanceAttendanceInfo> displayOfflineAttendance(AdvanceAttendanceInfo mAttendanceInfo, String classSectionSubjectId) {
        // On failure this returns what was built so far rather than null, unlike most fetches
        // here.
        List<AdvanceAttendanceInfo> attendance = new ArrayList<>();
        try {
            List<Period> periodList = mAttendanceInfo.getPeriodList();
            String SQL;
            String[] args;
            open();
            // pos counts periods that returned rows; at -1 none has yet, so the first such period
            // becomes pos 0.
            int pos = -1;
            // One query per requested period, in list order.
            for (int i = 0; i < periodList.size(); i++) {

                // In advanced mode classSectionSubjectId is matched against
                // CLASS_SECTION_SUBJECT_ID together with the subject; otherwise the same argument
                // is bound to CLASS_SECTION_ID.
                if (MainActivity.hasAdvancedAttendance) {

                    SQL = " SELECT * FROM OFFLINE_ATTENDANCE" + " WHERE "
                            + "DATE" + "=?"
                            + " AND " + "SUBJECT_ID" + "=?"
                            + " AND " + "CLASS_SECTION_SUBJECT_ID" + "=?"
                            + " AND " + "PERIOD_ID" + "=?";
                    args = new String[]{String.valueOf(mAttendanceInfo.getDate()),
                            String.valueOf(mAttendanceInfo.getSubjectId()),
                            String.valueOf(classSectionSubjectId),
                            String.valueOf(periodList.get(i).getPeriodId())};

                } else {

                    SQL = " SELECT * FROM OFFLINE_ATTENDANCE" + " WHERE "
                            + "DATE" + "=?"
                            + " AND " + "CLASS_SECTION_ID" + "=?"
                            + " AND " + "PERIOD_ID" + "=?";
                    args = new String[]{String.valueOf(mAttendanceInfo.getDate()),
                            String.valueOf(classSectionSubjectId),
                            String.valueOf(periodList.get(i).getPeriodId())};
                }

                AppUtils.debug(SQL);
                Cursor cursor = database.rawQuery(SQL, args);
                // A period with no rows is skipped and does not advance pos.
                if (cursor != null && cursor.getCount() > 0) {
                    pos++;
                    cursor.moveToFirst();
                    // x indexes entries made by the first period; rows of a later period attach to
                    // entries by their position in the result, not by user id.
                    int x = 0;
                    while (!cursor.isAfterLast()) {

                        // the first period with rows creates one entry per student, later periods are appended by position
                        if (pos == 0) {

                            // Name and subject name come from the student table by student id and
                            // class-section-subject id. If no student row matches,
                            // studentCursor.getString throws, the outer catch ends the method, and
                            // the partial list is returned.
                            String sqlStudentDetails = " SELECT STUDENT_NAME,SUBJECT_NAME FROM STUDENT_DETAILS_OFFLINE_ATTENDANCE" +
                                    " WHERE STUDENT_ID=? AND CLASS_SECTION_SUBJECT_ID=?";
                            AppUtils.error(sqlStudentDetails);
                            Cursor studentCursor = database.rawQuery(sqlStudentDetails,
                                    new String[]{String.valueOf(cursor.getString(0)), String.valueOf(cursor.getString(9))});
                            studentCursor.moveToFirst();
                            AppUtils.error(sqlStudentDetails);
                            List<Period> periods = new ArrayList<>();
                            AdvanceAttendanceInfo attendanceInfo = new AdvanceAttendanceInfo();
                            attendanceInfo.setUserId(cursor.getString(0));
                            attendanceInfo.setStudentName(studentCursor.getString(0));
                            // The SUBJECT_NAME value is stored as the class-section name on this
                            // bean.
                            attendanceInfo.setClassSectionName(studentCursor.getString(1));
                            studentCursor.close();
                            attendanceInfo.setClassId(cursor.getString(1));
                            attendanceInfo.setClassSectionId(cursor.getString(2));
                            attendanceInfo.setDate(cursor.getString(3));
                            attendanceInfo.setDefaultCheckInTime(cursor.getString(4));
                            attendanceInfo.setClassSectionSubjectId(cursor.getString(9));
                            List<String> status = new ArrayList<>();
                            status.add(cursor.getString(5));
                            Period period = new Period();
                            period.setPeriodId(cursor.getString(6));
                            periods.add(period);
                            attendanceInfo.setPeriodList(periods);
                            // The subject id comes from the argument, not from the row.
                            attendanceInfo.setSubjectId(mAttendanceInfo.getSubjectId());
                            attendanceInfo.setAttedenceStatus(status);
                            attendance.add(attendanceInfo);

                        } else {

                            Period period = new Period();
                            period.setPeriodId(cursor.getString(6));
                            try {

                                // E.g. the first period returns 3 rows, creating entries 0 to 2; a
                                // later period with 4 rows appends to entries 0 to 2, and its
                                // fourth row has no entry, so get(3) throws and the inner catch
                                // drops that row.
                                attendance.get(x).getPeriodList().add(period);
                                attendance.get(x).getAttedenceStatus().add(cursor.getString(5));

                            } catch (Exception ignore) {
                                //do nothing;
                            }
                            x++;
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
            }
            // close() does nothing, so the database stays open for the caller.
            close();


        } catch (Exception e) {
            close();
            e.printStackTrace();
            return attendance;
        }

        return attendance;
    }

    /**
     * method to fetch class section id and class id
     *
     * @param classSectionSubjectId
     * @return
     */
    public Class fetchClassAndCSId(String classSectionSubjectId) {
        // Only SQLException is caught, so other runtime exceptions reach the caller; on any
        // failure the empty Class is returned.
        Class c = new Class();
        try {
            open();
            String sql = "SELECT CLASS_ID,CLASS_SECTION_ID FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE" +
                    " WHERE CLASS_SECTION_SUBJECT_ID=?";
            AppUtils.error(sql);
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(classSectionSubjectId)});
            if (cursor != null) {
                // Only the first matching row is used. With no match the Class stays empty.
                if (cursor.moveToNext()) {
                    c.setClassID(cursor.getString(0));
                    c.setClassSectionId(cursor.getString(1));
                }
                cursor.close();
            }

        } catch (SQLException e) {
            close();
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Fills each info's attendance register in place with up to 7 statuses before date for the
     * same user, class-section-subject and class, newest date first and, within a date, highest
     * period id first. An entry with no earlier rows keeps its register unchanged.
     */
    public void fetchLast7DaysAttendance(List<AdvanceAttendanceInfo> attendanceInfoList, String date) {

        AdvanceAttendanceInfo attendanceInfo;
        List<String> register;
        try {
            open();
            for (int i = 0; i < attendanceInfoList.size(); i++) {
                attendanceInfo = attendanceInfoList.get(i);
                // DATE<? compares stored values, so dates must be stored in a form that sorts by
                // date, such as yyyy-MM-dd. LIMIT 7 counts rows, i.e. period marks, not days: a
                // student with 4 periods a day gets 4 marks from the latest day and 3 from the day
                // before.
                String sql = "SELECT ATTENDANCE_STATUS FROM OFFLINE_ATTENDANCE" +
                        " WHERE USER_ID=? " +
                        "AND DATE<? " +
                        "AND CLASS_SECTION_SUBJECT_ID=? " +
                        "AND CLASS_ID=? ORDER BY DATE DESC, PERIOD_ID DESC LIMIT 7";
                AppUtils.error(sql);
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(attendanceInfo.getUserId()),
                        String.valueOf(date),
                        String.valueOf(attendanceInfo.getClassSectionSubjectId()),
                        String.valueOf(attendanceInfo.getClassId())});

                if (cursor != null && cursor.getCount() > 0) {

                    // From the start position moveToNext lands on the first row, just as
                    // moveToFirst would.
                    cursor.moveToNext();
                    register = new ArrayList<>();
                    while (!cursor.isAfterLast()) {
                        register.add(cursor.getString(0));
                        cursor.moveToNext();
                    }

                    cursor.close();
                    // Replaces the info's register with a new list holding the statuses in query
                    // order.
                    attendanceInfo.setAttendanceRegister(register);
                } else if (cursor != null) {
                    cursor.close();
                }


            }

        } catch (SQLException e) {
            // Only SQLException is caught; infos after the failing one keep their old registers.
            close();
            e.printStackTrace();
        }
    }

    /**
     * Returns one id per selected class, in order: the first CLASS_SECTION_SUBJECT_ID stored for
     * its class section, or null. E.g. classes [A, B] where only B has a row give [null, idB]. A
     * SQLException mid-loop returns the shorter list built so far.
     */
    public List<String> fetchAllClassSectionSubjectId(List<Class> selectedClasses) {
        List<String> classSectionSubjectIds = new ArrayList<>();
        try {
            open();
            for (int i = 0; i < selectedClasses.size(); i++) {

                String sql = "SELECT CLASS_SECTION_SUBJECT_ID FROM CLASS_SECTION_SUBJECT_DETAILS_OFFLINE_ATTENDANCE" +
                        " WHERE CLASS_SECTION_ID=?";

                AppUtils.error(sql);
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(selectedClasses.get(i).getClassSectionId())});

                if (cursor != null) {
                    // With no matching row the cursor is past the end, so null is added for that
                    // class to keep the order.
                    classSectionSubjectIds.add(cursor.moveToNext() ? cursor.getString(0) : null);
                }
                // Closes the cursor for this class before the next query.
                cursor.close();
            }

        } catch (SQLException e) {
            close();
            e.printStackTrace();
        }
        return classSectionSubjectIds;
    }
}
