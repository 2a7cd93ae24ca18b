/*
 * Logs in as a teacher, a parent or a student through Host, opens screens from the drawer and
 * works them with the Screens helpers against StubServer, which is started and reset before each
 * test. Attendance that a teacher uploads is read back in the same test through a second login.
 * The helpers return the teacher's activity for further steps. MainActivity.hasPeriods is a shared
 * static flag: teacher() waits for it to turn true, and the day-attendance helpers then set it
 * false so that the take tab offers the day filter. Waits are Host.waitFor checks with a limit of
 * 10, each asserted true.
 */
package com.peltavio.fragments;

import static com.peltavio.Screens.back;
import static com.peltavio.Screens.count;
import static com.peltavio.Screens.pick;
import static com.peltavio.Screens.position;
import static com.peltavio.Screens.row;
import static com.peltavio.Screens.screen;
import static com.peltavio.Screens.settle;
import static com.peltavio.Screens.tab;
import static com.peltavio.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.Screens;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.stubserver.StubServer;
import com.peltavio.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The attendance jobs (A1-A10) as the program joins them: a teacher takes attendance through
 * the screens, and the report, the parent's or the student's view shows what was stored.
 */
@RunWith(PeltavioTestRunner.class)
public class AttendanceJobsTest {

    /**
     * Read once when the class loads. It is written into the date fields and compared with dated
     * rows and the default date of the day filter.
     */
    private static final String TODAY = AppUtils.getCurrentDate();

    @Before
    public void freshServer() {
        // Runs before every test. Later tests expect Kavya's report row to read "Absent  : 0" and
        // the parent's list to hold only what the same test uploaded.
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void staffAttendanceOpensTheTakeTabForPeriodsAndTheReportTab() throws Exception {
        MainActivity main = teacher();
        AttendanceSection section = openAttendance(main);

        // teacher() waited for hasPeriods to be true, so the take tab holds the period filter
        // rather than the day filter.
        assertNotNull("the school has periods: the period filter", tab(section, Advance_Attendance_User_Filter.class));
        FragmentTabHost tabs = (FragmentTabHost) section.getView().findViewById(android.R.id.tabhost);
        // Tab 0 is the take tab and tab 1 the report tab; the tags are matched literally, spelling
        // included.
        assertEquals("PELTAVIO_ATTENDENCE_USER_FILTER_FRAGMENT", tabs.getCurrentTabTag());
        tabs.setCurrentTab(1);
        assertEquals("PELTAVIO_ATTENDENCE_REPORT_FILTER_FRAGMENT", tabs.getCurrentTabTag());
        assertNotNull(tab(section, Attendence_Report_Filter.class));
    }

    @Test
    public void choosingClassSectionAndDayOpensTheClassForDayAttendance() throws Exception {
        // hasPeriods is forced to false here, so the take tab opens the day filter.
        MainActivity main = teacherOfASchoolWithoutPeriods();
        Attendence_User_Filter filter = tab(openAttendance(main), Attendence_User_Filter.class);
        View root = filter.getView();
        // A filter click before any choice is refused with the "Select Class" toast.
        root.findViewById(R.id.filterBtn).performClick();
        assertTrue(toast("Select Class"));

        pick((Spinner) root.findViewById(R.id.classSpinner), "Class 5");
        pick((Spinner) root.findViewById(R.id.sectionSpinner), "A");
        // The date field starts at today, so no date needs picking.
        assertEquals(TODAY, text(root.findViewById(R.id.dateSelectorTV)));
        root.findViewById(R.id.filterBtn).performClick();

        TakeAttendance take = screen(main, TakeAttendance.class);
        ListView students = (ListView) take.getView().findViewById(R.id.attendenceUserList);
        // Class 5 A has two students, Arjun at row 0 and Kavya at row 1; the helpers below rely on
        // this row order.
        assertTrue(Host.waitFor(() -> count(students) == 2, 10));
        assertTrue(text(row(students, 0)).contains("Arjun Mehta"));
        assertTrue(text(row(students, 1)).contains("Kavya Rao"));
    }

    @Test
    public void dayAttendanceTakenByTheTeacherShowsInTheParentsView() throws Exception {
        takeDayAttendance("Sick");

        MainActivity meera = Host.logIn("meera", "parent123");
        // meera's list shows Kavya's absence; row 0 is today's entry in a range of today only.
        ListView rows = parentRows(meera);
        View kavya = row(rows, 0);
        // The date shows with the "Dt." prefix in front of today's date.
        assertEquals("Dt." + TODAY, text(kavya.findViewById(R.id.attendanceDateTV)));
        assertEquals("Sick", text(kavya.findViewById(R.id.absentReasonTV)));
    }

    @Test
    public void aRowReusedForAnotherAbsentStudentShowsThatStudentsReason() throws Exception {
        MainActivity main = teacherOfASchoolWithoutPeriods();
        ListView students = (ListView) openDayAttendanceOfClass5A(main).getView().findViewById(R.id.attendenceUserList);
        // Kavya is marked absent and given "Sick", then Arjun is marked absent with no reason.
        row(students, 1).findViewById(R.id.absentTV).performClick();
        settle();
        row(students, 1).findViewById(R.id.absentReasonTV).performClick();
        chooseReason("Sick");
        row(students, 0).findViewById(R.id.absentTV).performClick();
        settle();

        // Asks the adapter for Arjun's row while handing it Kavya's row to convert, as a ListView
        // does when it recycles views. The reused view must show the default reason text, not
        // "Sick" left over from Kavya.
        View reused = students.getAdapter().getView(0, row(students, 1), students);
        assertEquals(main.getString(R.string.reason_txt), text(reused.findViewById(R.id.absentReasonTV)));
    }

    @Test
    public void takingPeriodAttendanceNeedsAClassAndOpensItsStudentsForThePeriods() throws Exception {
        MainActivity main = teacher();
        Advance_Attendance_User_Filter filter = tab(openAttendance(main), Advance_Attendance_User_Filter.class);
        View root = filter.getView();
        root.findViewById(R.id.filterBtn).performClick();
        // The period filter's message is "Select Classes", plural, unlike the day filter's.
        assertTrue(toast("Select Classes"));

        choosePeriodClass(root, "Class 5 A", "Period 1");
        root.findViewById(R.id.filterBtn).performClick();

        TakeAdvanceAttendance take = screen(main, TakeAdvanceAttendance.class);
        ExpandableListView list = (ExpandableListView) take.getView().findViewById(R.id.advanceAttendanceUserList);
        // Each group here is one student: two groups for class 5 A, with Arjun first.
        assertTrue(Host.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 2, 10));
        assertEquals("Arjun Mehta", ((AdvanceAttendanceInfo) list.getExpandableListAdapter().getGroup(0)).getStudentName());
    }

    @Test
    public void periodAttendanceUploadedIsWhatTheServerGivesBackForThatPeriod() throws Exception {
        MainActivity main = teacher();
        AttendanceSection section = openAttendance(main);
        View root = tab(section, Advance_Attendance_User_Filter.class).getView();
        choosePeriodClass(root, "Class 5 A", "Period 2");
        root.findViewById(R.id.filterBtn).performClick();
        TakeAdvanceAttendance take = screen(main, TakeAdvanceAttendance.class);
        ExpandableListView list = (ExpandableListView) take.getView().findViewById(R.id.advanceAttendanceUserList);
        assertTrue(Host.waitFor(() -> list.getExpandableListAdapter() != null, 10));

        // "Present all" marks everyone present. Then a fresh group view is built for Kavya and her
        // absent mark is clicked, so Arjun uploads as P and Kavya as A.
        take.getView().findViewById(R.id.presentAll).performClick();
        View kavya = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        kavya.findViewById(R.id.absentTV).performClick();
        take.getView().findViewById(R.id.uploadButton).performClick();
        assertTrue(toast(main.getString(R.string.attn_uploaded_suc_txt)));

        // Go again for the same class and period: the server's copy is asked for ("Web").
        back(main);
        // After back, the section and its filter tab are looked up again rather than reusing the
        // earlier fragment objects.
        Advance_Attendance_User_Filter again = tab(screen(main, AttendanceSection.class), Advance_Attendance_User_Filter.class);
        assertEquals("the filter keeps its choice", "Class 5 A", text(again.getView().findViewById(R.id.classTV)));
        again.getView().findViewById(R.id.filterBtn).performClick();
        // Waits until the latest showing dialog contains "Web", then confirms that dialog.
        Dialog choice = dialogWith("Web");
        choice.findViewById(R.id.confirmButton).performClick();
        TakeAdvanceAttendance reopened = screen(main, TakeAdvanceAttendance.class);
        ExpandableListView shown = (ExpandableListView) reopened.getView().findViewById(R.id.advanceAttendanceUserList);
        assertTrue(Host.waitFor(() -> shown.getExpandableListAdapter() != null, 10));
        // Each status prints as a one-element list: P for Arjun and A for Kavya, as uploaded for
        // Period 2.
        assertEquals("[P]", ((AdvanceAttendanceInfo) shown.getExpandableListAdapter().getGroup(0)).getAttedenceStatus().toString());
        assertEquals("[A]", ((AdvanceAttendanceInfo) shown.getExpandableListAdapter().getGroup(1)).getAttedenceStatus().toString());
    }

    @Test
    public void reportFilterOpensTheClassSectionsStudentsForTheRange() throws Exception {
        MainActivity main = teacher();
        // The report covers today alone, for class 5 section A.
        Attendance_Report_Student_List report = openClassReport(main, "Class 5", "A");
        ListView students = (ListView) report.getView().findViewById(R.id.studentList);
        assertTrue(Host.waitFor(() -> count(students) == 2, 10));
        assertTrue(text(row(students, 1)).contains("Kavya Rao"));
        // The two spaces after "Absent" belong to the row text and must match exactly.
        assertTrue(text(row(students, 1)).contains("Absent  : 0"));
    }

    @Test
    public void classReportCountsTheDayAttendanceTaken() throws Exception {
        MainActivity main = takeDayAttendance("Sick");
        // back leaves the screen reached after the upload before the attendance section is opened
        // again.
        back(main);
        Attendance_Report_Student_List report = openClassReport(main, "Class 5", "A");
        ListView students = (ListView) report.getView().findViewById(R.id.studentList);
        assertTrue(Host.waitFor(() -> count(students) == 2, 10));
        String arjun = text(row(students, 0));
        String kavya = text(row(students, 1));
        // The row text is used as the assertion message, so a failure prints what was shown.
        assertTrue(arjun, arjun.contains("Present : 1") && arjun.contains("Absent  : 0"));
        assertTrue(kavya, kavya.contains("Present : 0") && kavya.contains("Absent  : 1"));
    }

    @Test
    public void studentsOwnRowOpensThePieChartReportOfTheRange() throws Exception {
        takeDayAttendance("Sick");

        // The student login is Arjun; his rows come through the same parent helper.
        MainActivity arjun = Host.logIn("student", "student123");
        ListView rows = parentRows(arjun);
        // Clicking the row opens the pie chart for the range set in parentRows: one day, on which
        // Arjun was present, gives total 1, present 1 and absent 0.
        row(rows, 0).performClick();
        StudentAttendanceReportPieChart chart = screen(arjun, StudentAttendanceReportPieChart.class);
        View root = chart.getView();
        assertTrue(Host.waitFor(() -> text(root.findViewById(R.id.presentDaysTV)).equals("Present Days:1"), 10));
        assertEquals("Total Days:1", text(root.findViewById(R.id.totalDaysTV)));
        assertEquals("Absent Days:0", text(root.findViewById(R.id.absentDaysTV)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.chart).getVisibility());
    }

    @Test
    public void parentGivesTheReasonOfAnAbsenceFromTheAttendanceList() throws Exception {
        // A null reason uploads Kavya as absent with no reason, so the parent first sees the
        // uns_txt text.
        takeDayAttendance(null);

        MainActivity meera = Host.logIn("meera", "parent123");
        ListView rows = parentRows(meera);
        TextView reason = (TextView) row(rows, 0).findViewById(R.id.absentReasonTV);
        assertEquals(meera.getString(R.string.uns_txt), text(reason));
        reason.performClick();
        chooseReason("Family function");

        // Filtering again reads the list back from the server into a new adapter.
        settle();
        // Keeps the old adapter, so the wait can tell a fresh load apart from the list already on
        // screen.
        Adapter before = rows.getAdapter();
        // The filter button is looked up through the activity, which finds the one on the parent's
        // attendance screen.
        meera.findViewById(R.id.filterBtn).performClick();
        assertTrue(Host.waitFor(() -> rows.getAdapter() != before && count(rows) > 0, 10));
        assertEquals("Family function", text(row(rows, 0).findViewById(R.id.absentReasonTV)));
    }

    @Test
    public void parentGivesTheReasonOfAnAbsenceFromItsNotification() throws Exception {
        takeDayAttendance(null);

        MainActivity meera = Host.logIn("meera", "parent123");
        Host.drawerItem(meera, meera.getString(R.string.notifications)).performClick();
        NotificationScreen screen = screen(meera, NotificationScreen.class);
        ListView list = (ListView) screen.getView().findViewById(R.id.notificationListView);
        assertTrue(Host.waitFor(() -> count(list) > 0, 10));
        // Holds the index of the last row naming Kavya Rao, since the loop does not stop at the
        // first match; it stays -1 if there is none.
        int absent = -1;
        for (int i = 0; i < count(list); i++) {
            if (text(row(list, i)).contains("Kavya Rao")) {
                absent = i;
            }
        }
        assertTrue(absent >= 0);
        // Clicking the absence notification opens the reason list that chooseReason waits for.
        row(list, absent).performClick();
        chooseReason("Travelling");

        settle();
        ListView rows = parentRows(meera);
        // Waits, because the chosen reason appears only once parentRows has loaded the list again.
        assertTrue(Host.waitFor(() -> "Travelling".equals(text(row(rows, 0).findViewById(R.id.absentReasonTV))), 10));
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity teacher() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        assertNotNull(main);
        // The periods of the school arrive after the start; the attendance tab depends on them.
        assertTrue(Host.waitFor(() -> MainActivity.hasPeriods, 10));
        return main;
    }

    /** A school that keeps no periods takes attendance by the day. */
    private static MainActivity teacherOfASchoolWithoutPeriods() throws Exception {
        MainActivity main = teacher();
        // Overwrites the static flag only after teacher() has seen it true, so the attendance
        // screens opened next give the day filter.
        MainActivity.hasPeriods = false;
        return main;
    }

    /**
     * The teacher takes today's day attendance of class 5 A: Arjun present, Kavya absent (with
     * the reason, if given); the upload is confirmed.
     */
    private static MainActivity takeDayAttendance(String reason) throws Exception {
        MainActivity main = teacherOfASchoolWithoutPeriods();
        TakeAttendance take = openDayAttendanceOfClass5A(main);
        ListView students = (ListView) take.getView().findViewById(R.id.attendenceUserList);

        // Row 0 is Arjun and row 1 is Kavya, in the order checked by openDayAttendanceOfClass5A.
        row(students, 0).findViewById(R.id.presentTV).performClick();
        row(students, 1).findViewById(R.id.absentTV).performClick();
        // settle runs between the absent mark and the reason click.
        settle();
        if (reason != null) {
            row(students, 1).findViewById(R.id.absentReasonTV).performClick();
            chooseReason(reason);
        }
        take.getView().findViewById(R.id.uploadButton).performClick();
        assertTrue(toast(main.getString(R.string.attn_uploaded_suc_txt)));
        return main;
    }

    /** Today's day attendance of class 5 A, once its two students show. */
    private static TakeAttendance openDayAttendanceOfClass5A(MainActivity main) throws Exception {
        // No date is set, so the filter's default of today is used.
        View root = tab(openAttendance(main), Attendence_User_Filter.class).getView();
        pick((Spinner) root.findViewById(R.id.classSpinner), "Class 5");
        pick((Spinner) root.findViewById(R.id.sectionSpinner), "A");
        root.findViewById(R.id.filterBtn).performClick();
        TakeAttendance take = screen(main, TakeAttendance.class);
        ListView students = (ListView) take.getView().findViewById(R.id.attendenceUserList);
        assertTrue(Host.waitFor(() -> count(students) == 2, 10));
        return take;
    }

    private static AttendanceSection openAttendance(MainActivity main) throws Exception {
        Host.drawerItem(main, main.getString(R.string.attn)).performClick();
        return screen(main, AttendanceSection.class);
    }

    private static Attendance_Report_Student_List openClassReport(MainActivity main, String klass, String section)
            throws Exception {
        AttendanceSection attendance = openAttendance(main);
        ((FragmentTabHost) attendance.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        View root = tab(attendance, Attendence_Report_Filter.class).getView();
        pick((Spinner) root.findViewById(R.id.classSpinner), klass);
        pick((Spinner) root.findViewById(R.id.sectionSpinner), section);
        ((TextView) root.findViewById(R.id.dateFromSelectorTV)).setText(TODAY);
        ((TextView) root.findViewById(R.id.dateToSelectorTV)).setText(TODAY);
        // Both dates are written straight into their fields as today instead of being picked.
        root.findViewById(R.id.filterBtn).performClick();
        return screen(main, Attendance_Report_Student_List.class);
    }

    /** The parent's (or student's) attendance list of today. */
    private static ListView parentRows(MainActivity main) throws Exception {
        // Parents and students reach their list through the same "attn" drawer item as the
        // teacher.
        Host.drawerItem(main, main.getString(R.string.attn)).performClick();
        AttendanceForStudentParent screen = screen(main, AttendanceForStudentParent.class);
        View root = screen.getView();
        ((TextView) root.findViewById(R.id.selectFromDate)).setText(TODAY);
        ((TextView) root.findViewById(R.id.selectToDate)).setText(TODAY);
        root.findViewById(R.id.filterBtn).performClick();
        ListView rows = (ListView) root.findViewById(R.id.attendenceUserList);
        // The list is filled only after the filter click, so the wait needs it both visible and
        // non-empty.
        assertTrue(Host.waitFor(() -> rows.getVisibility() == View.VISIBLE && count(rows) > 0, 10));
        return rows;
    }

    /** Ticks the class section and the period in their dialogs, each closed with OK. */
    private static void choosePeriodClass(View filter, String classSection, String period) throws Exception {
        // Each field opens a dialog when clicked and afterwards shows the ticked item, as checked
        // below.
        filter.findViewById(R.id.classTV).performClick();
        tickInDialog(classSection);
        filter.findViewById(R.id.periodSelectorTV).performClick();
        tickInDialog(period);
        assertEquals(classSection, text(filter.findViewById(R.id.classTV)));
        assertEquals(period, text(filter.findViewById(R.id.periodSelectorTV)));
    }

    private static void tickInDialog(String item) throws Exception {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.group_list);
        // The row is found by its text through position; the click passes that row, its position
        // and the id 0.
        list.performItemClick(row(list, position(list, item)), position(list, item), 0);
        settle();
        // The tick counts only once the dialog is closed with OK, as the field checks in
        // choosePeriodClass show.
        dialog.findViewById(R.id.ok).performClick();
        settle();
    }

    private static void chooseReason(String reason) throws Exception {
        // The dialog may open only after the click that asked for it, so the wait needs it showing
        // and holding the reason list.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.absentResonList) != null, 10));
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.absentResonList);
        int at = position(list, reason);
        list.performItemClick(row(list, at), at, 0);
        settle();
    }

    private static Dialog dialogWith(String text) throws Exception {
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 10));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Trims the text from Screens, so padding around shown values does not affect the equality
     * checks.
     */
    private static String text(View view) {
        return Screens.text(view).trim();
    }
}
