/*
 * Feeds fixed JSON bodies straight to the static parse methods, with no network, and checks the
 * beans, maps and strings they return. The only shared state is the static
 * MainActivity.hasAdvancedAttendance flag, which the login profile parse sets. For that reason the
 * login test clears the flag before parsing. Several tests pin down the different ways a parser
 * reports trouble: null, an empty list, a "0" status or a false.
 */
package com.peltavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.Message;
import com.peltavio.bean.ProfileDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The parse rules the screens rest on, in JSONParser and JSONParserV1, grouped by answer: a
 * success, a failure status, a malformed body.
 */
@RunWith(PeltavioTestRunner.class)
public class JsonParsersTest {

    /**
     * A success body whose Privilege list holds feature_id 42 and whose GroupMember list holds two
     * groups: group 3 with user_id 17, the logged-in user, and group 9 with user_id 4.
     */
    private static final String LOGIN = "{\"message\":\"1\",\"data\":{\"Advanced Attendance\":false,"
            + "\"Privilege\":[{\"Role\":{\"feature_id\":\"42\",\"is_add\":\"Y\",\"is_edit\":\"Y\",\"is_delete\":\"Y\","
            + "\"is_view\":\"Y\"},\"Feature\":{\"features\":\"Attendance\"}}],"
            + "\"Userinfo\":{\"User\":{\"id\":\"17\",\"user_type_id\":\"6\",\"name\":\"Asha\",\"password\":\"p1\","
            + "\"school_id\":\"1\",\"child\":{\"name\":\"Ravi\",\"id\":\"21\"}},"
            + "\"ParentChildDetail\":{\"student_id\":\"21\"},"
            + "\"GroupMember\":[{\"Group\":{\"id\":\"3\",\"name\":\"5 A\",\"user_id\":17}},"
            + "{\"Group\":{\"id\":\"9\",\"name\":\"Staff\",\"user_id\":4}}]}}}";

    /**
     * Three rows, one for each case the parser handles: an absent student with a reason and school
     * check-in time, a late student with a check-in, and a student with no UserAttendance at all.
     */
    private static final String STUDENTS = "{\"message\":\"1\",\"data\":["
            + "{\"User\":{\"id\":\"21\",\"name\":\"Ravi\",\"profile_photo\":\"r.jpg\"},"
            + "\"UserAttendance\":{\"id\":\"88\",\"present_status\":\"absent\",\"reason\":\"2\"},"
            + "\"Attendance\":{\"absent_reason\":\"Sick\"},\"School\":{\"default_checkin_time\":\"09:00:00\"}},"
            + "{\"User\":{\"id\":\"22\",\"name\":\"Mina\"},"
            + "\"UserAttendance\":{\"present_status\":\"late\",\"checkin\":\"09:40:00\"}},"
            + "{\"User\":{\"id\":\"23\",\"name\":\"Noor\"}}]}";

    // ---- success ----

    @Test
    public void loginProfileKeepsOwnedGroupsAndTurnsOnAdvancedAttendanceForFeature42() {
        // The flag is static, so it is set false first; the assertTrue at the end then shows that
        // this parse turned it on, not some earlier test.
        MainActivity.hasAdvancedAttendance = false;

        ProfileDetails profile = JSONParserV1.parseUserProfileInfo(LOGIN);

        assertEquals("17", profile.getProfileID());
        assertEquals("6", profile.getProfileType());
        assertEquals("p1", profile.getPassword());
        assertEquals("21", profile.getStudentID());
        assertEquals(2, profile.getGroupList().size());
        // Both groups are kept in the group list, but only group 3, whose user_id matches the
        // user's id 17, counts as associated.
        assertEquals(Collections.singletonList(3), profile.getAssociatedGroups());
        assertTrue(MainActivity.hasAdvancedAttendance);
    }

    @Test
    public void teacherStudentListMapsStatusWordsToCodes() {
        List<AttendanceInfo> students = JSONParser.parseAttdenceStausOfStudentsForTeacher(STUDENTS);

        assertEquals(3, students.size());
        AttendanceInfo absent = students.get(0);
        // The word "absent" becomes code 2 and "late" becomes 1, while the word itself is still
        // kept in getAttendance.
        assertEquals(2, absent.getStatus());
        assertEquals("absent", absent.getAttendance());
        assertEquals("Sick", absent.getAttdenceDescrpction());
        assertEquals("2", absent.getAbsentReasonID());
        assertEquals("88", absent.getAttnID());
        assertEquals("09:00:00", absent.getDefaultCheckInTime());
        // The bare file name is prefixed with WebService_Names.profile_pic to make the photo
        // address.
        assertEquals(WebService_Names.profile_pic + "r.jpg", absent.getUserProfile());
        assertEquals(1, students.get(1).getStatus());
        assertEquals("09:40:00", students.get(1).getCheckinTime());
        // Not taken yet: unmarked, with a description the adapter can compare.
        assertEquals(-1, students.get(2).getStatus());
        assertEquals("", students.get(2).getAttdenceDescrpction());
    }

    @Test
    public void advancedStudentListCarriesRequestSubjectAndDate() {
        // The subject id "7" and the date are not in the body; the parser copies its two extra
        // arguments onto each row.
        List<AdvanceAttendanceInfo> students = JSONParser.parseAttendanceStatusForTeacher(
                "{\"message\":\"1\",\"data\":[{\"user_id\":\"21\",\"present_status\":[\"P\",\"A\"]}]}", "7", "2016-05-03");

        AdvanceAttendanceInfo student = students.get(0);
        assertEquals("7", student.getSubjectId());
        assertEquals("2016-05-03", student.getDate());
        assertEquals(Arrays.asList("P", "A"), student.getAttedenceStatus());
        // The body has no School entry, yet the default check-in reads "10:00:00", which the
        // parser fills in.
        assertEquals("10:00:00", student.getDefaultCheckInTime());
    }

    @Test
    public void countersAlwaysHoldTheThreeDrawerKeys() {
        // Only event_count is in the body. Its string "4" comes back as Integer 4, and the two
        // missing keys still come back with 0.
        Map<String, Integer> counts = JSONParser.parseAllCounters("{\"message\":\"1\",\"data\":{\"event_count\":\"4\"}}");

        assertEquals(Integer.valueOf(4), counts.get("event_count"));
        assertEquals(Integer.valueOf(0), counts.get("announcement_count"));
        assertEquals(Integer.valueOf(0), counts.get("notification_count"));
    }

    @Test
    public void threadSplitsOpeningMessageFromReplies() {
        List<Message> thread = JSONParser.parseMessageInboxDetails("{\"message\":\"1\",\"data\":["
                + "{\"Message\":{\"id\":\"9\",\"parent_id\":\"0\",\"subject\":\"Trip\",\"created\":\"2016-05-03 10:20:00\"},"
                + "\"User\":{\"id\":\"17\",\"user_type_id\":\"4\"}},"
                + "{\"Message\":{\"id\":\"10\",\"parent_id\":\"9\",\"is_favorite\":\"yes\"},\"User\":{\"id\":\"21\"}}]}");

        assertEquals("9", thread.get(0).getMessageID());
        // Only the date part of "created" is kept: "2016-05-03 10:20:00" gives "2016-05-03".
        assertEquals("2016-05-03", thread.get(0).getMessageRecivedDate());
        // The opening message has no is_favorite field, and its favourite reads "no".
        assertEquals("no", thread.get(0).getParentFavourite());
        // A reply is acted on through its reply ID, so its message ID stays empty.
        assertEquals("", thread.get(1).getMessageID());
        assertEquals("10", thread.get(1).getReplyMessageID());
        assertEquals("yes", thread.get(1).getMessageReplyFavourite());
    }

    @Test
    public void createGroupGivesTheNewId() {
        // On success the result is data.group_id.
        assertEquals("12", JSONParser.parseCreateGroupResponse("{\"message\":\"1\",\"data\":{\"group_id\":\"12\"}}"));
    }

    // ---- failure status ----

    @Test
    public void failureCodeIsPassedThroughForCallersToCompare() {
        // On failure both methods hand back the message status unchanged, so callers compare it
        // against codes such as "-1".
        assertEquals("-1", JSONParser.parseSuccessStatus("{\"message\":\"-1\"}"));
        assertEquals("-1", JSONParser.parseCreateGroupResponse("{\"message\":\"-1\"}"));
    }

    @Test
    public void loginProfileIsNullOnFailureStatus() {
        // A failure gives null, not an empty profile, so callers of the login parse must check for
        // null.
        assertNull(JSONParserV1.parseUserProfileInfo("{\"message\":\"0\",\"data\":{}}"));
    }

    @Test
    public void listIsNullOnFailureButEmptyOnEmptySuccess() {
        // A failure gives null, but an empty success array gives an empty list, so a caller can
        // tell a failed request from no rows.
        assertNull(JSONParser.parseAttdenceStausOfStudentsForTeacher("{\"message\":\"0\",\"data\":[]}"));
        assertTrue(JSONParser.parseAttdenceStausOfStudentsForTeacher("{\"message\":\"1\",\"data\":[]}").isEmpty());
    }

    @Test
    public void messageListingIsEmptyNotNullOnFailure() {
        // Unlike the student list, the inbox listing gives an empty list on failure.
        assertTrue(JSONParser.parseMessageInboxListing("{\"message\":\"0\"}").isEmpty());
    }

    @Test
    public void loginInformationKeepsTheFailureStatus() {
        // Login information comes back as a bean even on failure, carrying the status "0".
        assertEquals("0", JSONParser.parseLoginInformation("{\"message\":\"0\"}").getMessage());
    }

    // ---- malformed body ----

    @Test
    public void malformedStatusIsZeroNotNull() {
        // ApiCallLegacy hands over "404" as the body of an HTTP error.
        assertEquals("0", JSONParser.parseSuccessStatus("404"));
        // A non-JSON body such as "500" also gives a bean, with its message set to "0".
        assertEquals("0", JSONParser.parseUpdateProfilePicture("500").getMessage());
    }

    @Test
    public void malformedLoginProfileIsNull() {
        // A non-JSON body gives null, just as a failure status does.
        assertNull(JSONParserV1.parseUserProfileInfo("<html>"));
    }

    @Test
    public void malformedListIsNull() {
        assertNull(JSONParser.parseAttdenceStausOfStudentsForTeacher("not json"));
        // "data" must be an array.
        assertNull(JSONParser.parseAttdenceStausOfStudentsForTeacher("{\"message\":\"1\",\"data\":{}}"));
    }

    @Test
    public void malformedAttendanceCheckIsFalse() {
        // A JSON array where an object is expected gives false rather than an exception.
        assertFalse(JSONParser.parseHasAttendanceinfo("[]"));
    }
}
