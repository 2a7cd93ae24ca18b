/*
 * Builds AttendanceInfo beans by hand and passes them with two ids to
 * JSONParserV1.uploadAttendanceData. It then reads the returned string back as a JSONObject to
 * check each UserAttendance entry. The fields written depend on the static
 * MainActivity.hasAdvancedAttendance flag. The advanced test sets that flag, and the @After hook
 * puts it back to false so day attendance is the default for every test.
 */
package com.peltavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.vModel.Period;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The json_data that TakeAttendance uploads: one status word per student for day attendance, a
 * status and period per period with advanced attendance.
 */
@RunWith(PeltavioTestRunner.class)
public class UploadAttendanceDataTest {

    @After
    public void dayAttendanceAgain() {
        // The flag is static, so leaving it true would switch later tests to the per-period
        // format.
        MainActivity.hasAdvancedAttendance = false;
    }

    @Test
    public void dayAttendanceSendsTheStatusWordAndAnEmptyReasonWhenNoneIsChosen() throws Exception {
        AttendanceInfo late = student("4", "late", "");
        late.setCheckinTime("09:40:00");

        JSONObject body = new JSONObject(JSONParserV1.uploadAttendanceData("2", "4",
                Arrays.asList(late, student("6", "absent", "1"))));

        assertEquals("2", body.getString("teacher_id"));
        JSONObject first = body.getJSONArray("UserAttendance").getJSONObject(0);
        assertEquals("late", first.getString("present_status"));
        assertEquals("09:40:00", first.getString("checkin"));
        // No reason was chosen for the late student, so the reason goes out as an empty string.
        // The absent student's "1" is sent unchanged.
        assertEquals("", first.getString("reason"));
        // Day attendance entries have no periods key at all.
        assertFalse(first.has("periods"));
        assertEquals("1", body.getJSONArray("UserAttendance").getJSONObject(1).getString("reason"));
    }

    @Test
    public void advancedAttendanceSendsOneStatusPerPeriod() throws Exception {
        MainActivity.hasAdvancedAttendance = true;
        // The status word is empty here; in advanced mode the per-period status list is what gets
        // sent.
        AttendanceInfo student = student("4", "", "");
        student.setClassSectionSubjectId("7");
        student.setAttedenceStatus(Arrays.asList("P", "A"));
        student.setPeriodList(Arrays.asList(period("1"), period("2")));

        JSONObject entry = new JSONObject(JSONParserV1.uploadAttendanceData("2", "4",
                Collections.singletonList(student))).getJSONArray("UserAttendance").getJSONObject(0);

        // Statuses and period ids go out as two arrays in the same order: "P" belongs to period
        // "1" and "A" to period "2".
        assertEquals("[\"P\",\"A\"]", entry.getJSONArray("present_status").toString());
        assertEquals("[\"1\",\"2\"]", entry.getJSONArray("periods").toString());
        assertEquals("7", entry.getString("class_section_subject_id"));
    }

    private static AttendanceInfo student(String id, String attendance, String reasonId) {
        // Class, section and date are fixed; only the user id, status word and reason id vary
        // between students.
        AttendanceInfo info = new AttendanceInfo();
        info.setUserID(id);
        info.setClassID("1");
        info.setClassSectionID("1");
        info.setSelectedDate("2026-12-16");
        info.setAttendance(attendance);
        info.setAbsentReasonID(reasonId);
        return info;
    }

    private static Period period(String id) {
        Period period = new Period();
        period.setPeriodId(id);
        return period;
    }
}
