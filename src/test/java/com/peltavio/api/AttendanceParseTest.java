/*
 * Feeds hand-written server answers straight to JSONParser, with no server involved, and checks
 * the report and daily-sheet objects it builds. The report tests cover a normal month, a month
 * with zero days and a failed answer. The sheet test pairs one full record with one that lacks its
 * DailyRoutine part.
 */
package com.peltavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltavio.bean.AttendanceReport;
import com.peltavio.bean.DailyRoutine;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.ArrayList;

/**
 * The attendance pie chart's report and the daily sheet entries a teacher edits, as read from the
 * server's answers.
 */
@RunWith(PeltavioTestRunner.class)
public class AttendanceParseTest {

    @Test
    public void reportPercentagesAreTheCountsOverTheTotalDays() {
        // Each percentage is days over total_days times 100, with every value arriving as a
        // string. For example, 16 of 20 gives 80, 2 gives 10 and 1 gives 5.
        AttendanceReport report = JSONParser.parseAttenDanceReport("{\"message\":\"1\",\"data\":{\"UserAttendance\":"
                + "{\"total_days\":\"20\",\"present_days\":\"16\",\"late_days\":\"2\",\"absent_days\":\"1\","
                + "\"unassigned_days\":\"1\"}}}");

        assertEquals(80f, report.getPresentPercentage(), 0.001f);
        assertEquals(10f, report.getLatePercentage(), 0.001f);
        assertEquals(5f, report.getAbsentPercentage(), 0.001f);
    }

    @Test
    public void reportWithoutDaysHasNoPercentages() {
        // Here total_days is 0 and unassigned_days is absent. The percentage is expected to be 0
        // and not the result of 0/0, and the unassigned count is expected to read "0".
        AttendanceReport report = JSONParser.parseAttenDanceReport("{\"message\":\"1\",\"data\":{\"UserAttendance\":"
                + "{\"total_days\":\"0\",\"present_days\":\"0\",\"late_days\":\"0\",\"absent_days\":\"0\"}}}");

        assertEquals(0f, report.getPresentPercentage(), 0f);
        assertEquals("0", report.getUnasignedDays());
    }

    @Test
    public void failedReportGivesNoReport() {
        // A message of "0" carries a text in data, and the parser is expected to return null for
        // it.
        assertNull(JSONParser.parseAttenDanceReport("{\"message\":\"0\",\"data\":\"Student not found\"}"));
    }

    @Test
    public void dailySheetEntryKeepsItsAnswersCheckedAndSkipsRecordsWithoutEntry() {
        ArrayList<DailyRoutine> entries = JSONParser.parseDailyRoutineList("{\"message\":\"1\",\"data\":["
                + "{\"DailyRoutine\":{\"id\":\"31\",\"user_id\":\"4\",\"activity_date\":\"2026-12-16\","
                + "\"activity_time\":\"11:30:00\",\"category_id\":\"3\"},\"Category\":{\"id\":\"3\",\"name\":\"Behaviour\"},"
                + "\"Question\":{\"id\":\"5\",\"question\":\"Mood\",\"question_type\":\"radio\"},"
                + "\"QuestionOption\":[{\"id\":\"12\",\"option\":\"Happy\",\"checked\":false},"
                + "{\"id\":\"13\",\"option\":\"Quiet\",\"checked\":true}]},"
                + "{\"Question\":{\"id\":\"6\",\"question\":\"Orphan\"},\"QuestionOption\":[]}]}");

        // The second record has a Question but no DailyRoutine part, so only the first record is
        // kept.
        assertEquals(1, entries.size());
        DailyRoutine entry = entries.get(0);
        assertEquals("31", entry.getDailyRoutineStudentID());
        assertEquals("3", entry.getDailyRoutineCategoryID());
        // user_id becomes the first entry of the selected user list, and each option keeps its
        // checked flag in order.
        assertEquals("4", entry.getSelectedUserIDList().get(0));
        assertEquals("radio", entry.getQuestion().getQuestionType());
        assertFalse(entry.getQuestion().getAnswerOptions().get(0).isChecked());
        assertTrue(entry.getQuestion().getAnswerOptions().get(1).isChecked());
    }
}
