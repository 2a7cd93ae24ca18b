/*
 * Sends attendance and daily-sheet data to the stub server through ApiCallLegacy, then reads it
 * back through the calls the screens use and parses the answers with JSONParser. The server starts
 * once per class and is reset before every test, so no test sees another test's uploads. Every
 * request uses the one day held in DAY, and student() and routine() build the payloads with class
 * and section 1.
 */
package com.peltavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.DailyRoutine;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Taking day attendance and adding a daily sheet entry, sent and read back the way the screens do
 * it, against the stub server (class 5 A: students 4 and 6, teacher 2).
 */
@RunWith(PeltavioTestRunner.class)
public class AttendanceServerTest {

    private static final String DAY = "2026-12-16";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void freshData() {
        StubServer.reset();
    }

    @Test
    public void uploadedDayAttendanceIsListedForTheClassThatDay() throws Exception {
        Map<String, String> items = new HashMap<>();
        // The whole day goes in one json_data form field, with student 6 absent for reason 1.
        items.put("json_data", JSONParserV1.uploadAttendanceData("2", "4",
                Arrays.asList(student("4", "present", ""), student("6", "absent", "1"))));
        // Only checks that some answer came back; the read below shows whether the data was
        // stored.
        assertFalse(ApiCallLegacy.processApiRequest(items,
                "https://www.school-portal.example/api/take_attendance").isEmpty());

        // as TakeAttendance.loadStudentDataFromServer asks through ApiHandler.onLoadStudentList
        Map<String, String> classSection = new HashMap<>();
        classSection.put("class_id", "1");
        classSection.put("section_id", "1");
        classSection.put("select_date", DAY);
        List<AttendanceInfo> students = JSONParser.parseAttdenceStausOfStudentsForTeacher(ApiCallLegacy.processApiRequest(
                classSection, "https://www.school-portal.example/mobiles/app_get_student_list"));

        // The list is expected in student order. Present maps to status 0, absent maps to 2, and
        // reason ID 1 comes back as the text "Sick".
        assertEquals(0, students.get(0).getStatus());
        assertEquals(2, students.get(1).getStatus());
        assertEquals("Sick", students.get(1).getAttdenceDescrpction());
    }

    @Test
    public void addedDailySheetEntryIsListedWithItsAnswerChecked() throws Exception {
        // Each answer ID has the form question-option, so "5-13" picks option 13 of question 5.
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.addRoutine(routine("5-13"))));

        ArrayList<DailyRoutine> entries = JSONParser.parseDailyRoutineList(
                ApiCallLegacy.getDailyRoutineListByDate("4", DAY));

        assertEquals(1, entries.size());
        List<Boolean> checked = new ArrayList<>();
        for (QuestionAnswerOption option : entries.get(0).getQuestion().getAnswerOptions()) {
            checked.add(option.isChecked());
        }
        // Three options come back, and only the second one, the answer that was sent, is checked.
        assertEquals(Arrays.asList(false, true, false), checked);
    }

    @Test
    public void aSingleChoiceQuestionTakesOneAnswer() throws Exception {
        // Two answers to a one-answer question must be refused, and nothing may be stored for that
        // day.
        assertNotEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.addRoutine(routine("5-12", "5-13"))));
        assertTrue(JSONParser.parseDailyRoutineList(ApiCallLegacy.getDailyRoutineListByDate("4", DAY)).isEmpty());
    }

    private static AttendanceInfo student(String id, String attendance, String reasonId) {
        AttendanceInfo info = new AttendanceInfo();
        info.setUserID(id);
        info.setClassID("1");
        info.setClassSectionID("1");
        info.setSelectedDate(DAY);
        info.setAttendance(attendance);
        info.setAbsentReasonID(reasonId);
        return info;
    }

    /** Question 5 ("Mood", one answer) of category 3 for student 4. */
    private static DailyRoutine routine(String... answers) {
        DailyRoutine routine = new DailyRoutine();
        routine.setTeacherID("2");
        routine.setSelectedUserIDList(new ArrayList<>(Arrays.asList("4")));
        // The question-option answers passed in are recorded by teacher 2 for student 4 at a fixed
        // time.
        routine.setFormattedQuestionID(new ArrayList<>(Arrays.asList(answers)));
        routine.setSelectedDate(DAY);
        routine.setTime("11:30:00");
        routine.setDailyRoutineCategoryID("3");
        return routine;
    }
}
