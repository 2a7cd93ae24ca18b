/*
 * Drives the daily sheet and time table screens end to end under Robolectric, against a stub
 * server that is reset before each test. Most tests log in as the teacher, reach the Class 5 A
 * student list through the drawer and the day tab's filter, and then add, edit or report entries.
 * The helpers at the bottom chain these steps: studentList opens the list, addForKavya saves one
 * entry on top of it, and reportStudents then steps back from the entries screen into the report
 * tab. List contents load asynchronously, so each check polls with Host.waitFor before it reads
 * rows.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.Screens;
import com.peltavio.activities.MainActivity;
import com.peltavio.stubserver.StubServer;
import com.peltavio.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The daily sheet (D1-D11) and time table (TT1-TT3) jobs as the program joins them: a teacher
 * fills in the daily sheet through the screens, and the reports and the parent's view show it.
 */
@RunWith(PeltavioTestRunner.class)
public class DailySheetJobsTest {

    /**
     * Read once when the class loads, so the header, date selector and entry-row checks in every
     * test compare against one and the same date string.
     */
    private static final String TODAY = AppUtils.getCurrentDate();

    /**
     * The server is started and then reset to its seed data, so entries saved by one test never
     * show up in the counts of the next.
     */
    @Before
    public void freshServer() {
        StubServer.start();
        StubServer.reset();
    }

    // ------------------------------------------------------------------ daily sheet

    @Test
    public void dailySheetOpensTheDayTabAndTheReportTabWithoutSubjects() throws Exception {
        MainActivity main = teacher();
        DailySheet_Tab_Section section = openDailySheet(main);

        // The day tab is reached through its fragment, and its date selector starts on today.
        View day = tab(section, Attendence_User_Filter.class).getView();
        assertEquals(TODAY, text(day.findViewById(R.id.dateSelectorTV)));
        pick((Spinner) day.findViewById(R.id.classSpinner), "Class 5");
        ((FragmentTabHost) section.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        View report = tab(section, Attendence_Report_Filter.class).getView();
        // The daily sheet's report filter hides its subject spinner's frame, unlike the attendance
        // use of the same filter class.
        assertEquals(View.GONE, report.findViewById(R.id.subjectSpinnerFL).getVisibility());
    }

    /**
     * The filter yields exactly the two seeded Class 5 A students, numbered from 1 in list order.
     */
    @Test
    public void choosingClassSectionAndDayListsItsStudents() throws Exception {
        MainActivity main = teacher();
        ListView students = studentList(main);
        assertEquals(2, count(students));
        assertEquals("1. Arjun Mehta", text(row(students, 0)));
        assertEquals("2. Kavya Rao", text(row(students, 1)));
        assertEquals(TODAY, text(main.findViewById(R.id.dateTV)));
    }

    @Test
    public void aDailySheetEntryAddedForOneStudentIsListedAsItsEntryOfTheDay() throws Exception {
        MainActivity main = teacher();
        ListView students = studentList(main);
        // Row 1 is the second student; only that one is ticked, so the add screen's header counts
        // one student.
        tick(students, 1);
        main.findViewById(R.id.addBtn).performClick();
        DailySheet_Add add = screen(main, DailySheet_Add.class);
        assertEquals("1 student, " + TODAY, text(add.getView().findViewById(R.id.headerTV)));
        // Choosing the Meals category and its Full option stores the row that shows, below, as the
        // question text, then the answer, then today's date, each on its own line.
        answer(add, "Meals", "Full");
        add.getView().findViewById(R.id.saveBtn).performClick();
        assertTrue(toast("Daily sheet saved"));

        DailySheet_Entries entries = screen(main, DailySheet_Entries.class);
        ListView list = (ListView) entries.getView().findViewById(R.id.entryList);
        // The entries list fills after a server round trip, so the count is polled, not read once.
        assertTrue(Host.waitFor(() -> count(list) == 1, 10));
        // The row text is also the failure message, so a mismatch prints what was actually shown.
        assertTrue(text(row(list, 0)), text(row(list, 0)).startsWith("Lunch eaten?\nFull\n" + TODAY));
    }

    /**
     * Saves one entry for both students, then checks that the entries button refuses two ticked
     * rows and accepts one.
     */
    @Test
    public void theEntriesButtonShowsTheOneTickedStudentsEntriesOfTheDay() throws Exception {
        MainActivity main = teacher();
        ListView students = studentList(main);
        addForAll(main, students, "Nap", "Yes");
        // After a save for more than one student the program returns to the student list, not to
        // an entries screen; the wait confirms that before the buttons are used.
        assertTrue("back on the list", Host.waitFor(() -> main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof DailySheet_Student_List, 10));

        main.findViewById(R.id.entriesBtn).performClick();
        assertTrue("both still ticked", toast("Select one student to see the entries"));
        // Tapping row 0 again toggles the first student off, which leaves only the second student
        // ticked, as the header then shows.
        tick(students, 0);
        main.findViewById(R.id.entriesBtn).performClick();
        DailySheet_Entries entries = screen(main, DailySheet_Entries.class);
        assertEquals("Kavya Rao, " + TODAY, text(entries.getView().findViewById(R.id.headerTV)));
        ListView list = (ListView) entries.getView().findViewById(R.id.entryList);
        assertTrue(Host.waitFor(() -> count(list) == 1, 10));
        assertTrue(text(row(list, 0)).contains("Slept after lunch?"));
    }

    /**
     * Saves Full for the first student, changes it to Half through the edit screen, and confirms
     * that a fresh load of the entries holds only the new answer.
     */
    @Test
    public void anEditedEntryKeepsItsNewAnswer() throws Exception {
        MainActivity main = teacher();
        ListView students = studentList(main);
        tick(students, 0);
        main.findViewById(R.id.addBtn).performClick();
        DailySheet_Add add = screen(main, DailySheet_Add.class);
        answer(add, "Meals", "Full");
        add.getView().findViewById(R.id.saveBtn).performClick();
        ListView list = (ListView) screen(main, DailySheet_Entries.class).getView().findViewById(R.id.entryList);
        assertTrue(Host.waitFor(() -> count(list) == 1, 10));

        // Tapping an entry opens a dialog of actions; item 0 of that dialog leads to the edit
        // screen.
        list.performItemClick(row(list, 0), 0, 0);
        // Lets the click's queued work run so that the dialog exists before it is read.
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        DailySheet_Edit edit = screen(main, DailySheet_Edit.class);
        assertEquals("Meals", text(edit.getView().findViewById(R.id.categoryTV)));
        // Option buttons are found by label, because the edit screen builds them from the
        // category's options.
        button(edit.getView(), "Half").performClick();
        edit.getView().findViewById(R.id.saveBtn).performClick();
        assertTrue(toast("Daily sheet updated"));

        // The day's entries asked for again from the student list (Arjun still ticked) show the stored answer.
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof DailySheet_Entries, 10));
        // One back press from the entries returns to the student list, where the first student is
        // still ticked, so the entries button can run again without re-ticking.
        back(main);
        main.findViewById(R.id.entriesBtn).performClick();
        ListView again = (ListView) screen(main, DailySheet_Entries.class).getView().findViewById(R.id.entryList);
        assertTrue(Host.waitFor(() -> count(again) == 1 && text(row(again, 0)).contains("Half"), 10));
        // Checks that the old answer was replaced, not kept beside the new one.
        assertFalse(text(row(again, 0)).contains("Full"));
    }

    /**
     * Only students with a saved sheet in today-to-today appear, so one entry for the second
     * student gives one row.
     */
    @Test
    public void reportTabListsTheStudentsWithADailySheetInTheRange() throws Exception {
        MainActivity main = teacher();
        addForKavya(main);
        ListView students = reportStudents(main);
        assertEquals(1, count(students));
        assertTrue(text(row(students, 0)).contains("Kavya Rao"));
    }

    @Test
    public void aStudentsReportShowsTheAnswersOfTheRange() throws Exception {
        MainActivity main = teacher();
        addForKavya(main);
        // openStudentReport taps the first report row, which is the only student with a sheet
        // here.
        DailySheet_Report_ByDateRange report = openStudentReport(main);
        ListView answers = (ListView) report.getView().findViewById(R.id.reportList);
        assertTrue(Host.waitFor(() -> count(answers) == 1, 10));
        // The report keeps the from-date that the filter passed in.
        assertEquals(TODAY, text(report.getView().findViewById(R.id.dateFromSelectorTV)));
        assertTrue(text(row(answers, 0)).contains("Lunch eaten?"));
        assertTrue(text(row(answers, 0)).contains("Full"));
    }

    /**
     * The table screen renders the report as HTML in a WebView; Robolectric's shadow keeps the
     * last loadData payload, which is checked for a table element.
     */
    @Test
    public void theTableButtonShowsTheAllCategoryTable() throws Exception {
        MainActivity main = teacher();
        addForKavya(main);
        openStudentReport(main);
        main.findViewById(R.id.tableBtn).performClick();
        DailySheet_All_Report table = screen(main, DailySheet_All_Report.class);
        WebView web = (WebView) table.getView().findViewById(R.id.reportTableWV);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<table"));
    }

    /**
     * The seed has three categories in a fixed order, so the first and third rows can be named.
     */
    @Test
    public void theCategoryButtonListsTheDailySheetCategories() throws Exception {
        MainActivity main = teacher();
        addForKavya(main);
        openStudentReport(main);
        main.findViewById(R.id.categoryBtn).performClick();
        ListView categories = categoryList(main);
        assertEquals(3, count(categories));
        assertEquals("Meals", text(row(categories, 0)));
        assertEquals("Behaviour", text(row(categories, 2)));
    }

    @Test
    public void aCategoryShowsTheStudentsAnswersInIt() throws Exception {
        MainActivity main = teacher();
        addForKavya(main);
        openStudentReport(main);
        main.findViewById(R.id.categoryBtn).performClick();
        ListView categories = categoryList(main);
        // Row 0 is the Meals category; its question-and-answer screen shows the one answer saved
        // by addForKavya.
        categories.performItemClick(row(categories, 0), 0, 0);
        DailySheet_Report_QuestionAnswer qa = screen(main, DailySheet_Report_QuestionAnswer.class);
        assertEquals("Meals", text(qa.getView().findViewById(R.id.categoryTypeTV)));
        ListView answers = (ListView) qa.getView().findViewById(R.id.qaListView);
        assertTrue(Host.waitFor(() -> count(answers) == 1, 10));
        assertTrue(text(row(answers, 0)).contains("Lunch eaten?"));
        assertTrue(text(row(answers, 0)).contains("Full"));
    }

    @Test
    public void parentSeesTheChildsDailySheetOfToday() throws Exception {
        // The teacher's session only seeds the entry; the parent then logs in anew and sees the
        // same stored row.
        addForKavya(teacher());

        MainActivity meera = Host.logIn("meera", "parent123");
        // The parent's drawer item opens a single report screen, not the tabbed section the staff
        // get.
        Host.drawerItem(meera, meera.getString(R.string.daily_sheet)).performClick();
        DailySheet_Report_Parent sheet = screen(meera, DailySheet_Report_Parent.class);
        assertEquals(TODAY, text(sheet.getView().findViewById(R.id.dateSelectorTV)));
        ListView answers = (ListView) sheet.getView().findViewById(R.id.reportList);
        assertTrue(Host.waitFor(() -> count(answers) == 1, 10));
        assertTrue(text(row(answers, 0)).contains("Lunch eaten?"));
        assertTrue(text(row(answers, 0)).contains("Full"));
    }

    // ------------------------------------------------------------------ time table

    @Test
    public void studentSeesTheTimeTableOfTheClassByDay() throws Exception {
        MainActivity arjun = Host.logIn("student", "student123");
        Host.drawerItem(arjun, arjun.getString(R.string.time_table)).performClick();
        TimeTable_Fragment_For_Student table = screen(arjun, TimeTable_Fragment_For_Student.class);
        // Each group is a day and each child is a period; cells read as the period label, a
        // newline, then the subject and teacher, or the free-period text.
        ExpandableListView days = (ExpandableListView) table.getView().findViewById(R.id.timeTableELV);
        // The adapter is set once the time table has loaded, so it is polled before use.
        assertTrue(Host.waitFor(() -> days.getExpandableListAdapter() != null, 10));
        // Six day groups, with Monday at group 0.
        assertEquals(6, days.getExpandableListAdapter().getGroupCount());
        assertEquals("Monday", text(days.getExpandableListAdapter().getGroupView(0, true, null, days)));
        assertEquals(period(arjun, 1) + "\nMathematics (Rahul Verma)", cell(days, 0, 0));
        // Child index 3 is the fourth period, because child indexes start at 0 and period labels
        // at 1; with nothing set there, the cell shows the free text.
        assertEquals(period(arjun, 4) + "\n" + arjun.getString(R.string.tt_free), cell(days, 0, 3));
    }

    /**
     * Staff reach the same kind of table through a class and section filter; group 1 is Tuesday.
     */
    @Test
    public void staffChoosingClassAndSectionSeeItsTimeTable() throws Exception {
        MainActivity main = teacher();
        ExpandableListView days = classTimeTable(main);
        assertEquals(period(main, 2) + "\nScience (Deepa Iyer)", cell(days, 0, 1));
        assertEquals(period(main, 1) + "\nEnglish (Deepa Iyer)", cell(days, 1, 0));
    }

    /**
     * Fills Tuesday's third period, child index 2, with the only subject the teacher may place
     * there, then waits for the cell to show it.
     */
    @Test
    public void aTeacherPutsTheirSubjectIntoAFreePeriod() throws Exception {
        MainActivity main = teacher();
        ExpandableListView days = classTimeTable(main);
        assertEquals(period(main, 3) + "\n" + main.getString(R.string.tt_free), cell(days, 1, 2));

        // performItemClick on an ExpandableListView takes a flat position, which counts group
        // headers and visible children, so the packed group/child position is converted first.
        int flat = days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2));
        days.performItemClick(days.getExpandableListAdapter().getChildView(1, 2, false, null, days), flat, 0);
        // The dialog appears after the tap's work runs, and its list view only exists once it is
        // shown, so all three are polled together.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10));
        AlertDialog subjects = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title names the day and the period label of the tapped cell.
        assertEquals("Tuesday, " + period(main, 3), shadowOf(subjects).getTitle().toString());
        // A single item means only one subject is offered for this teacher and this slot.
        assertEquals(1, subjects.getListView().getAdapter().getCount());
        shadowOf(subjects).clickOnItem(0);

        // endsWith leaves the period label prefix aside and checks only the subject and teacher
        // part of the cell.
        assertTrue(Host.waitFor(() -> cell(days, 1, 2).endsWith("Mathematics (Rahul Verma)"), 10));
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity teacher() throws Exception {
        // Host.logIn returns the main activity of a logged-in session, or null, which fails here.
        MainActivity main = Host.logIn("teacher", "teacher123");
        assertNotNull(main);
        return main;
    }

    private static DailySheet_Tab_Section openDailySheet(MainActivity main) throws Exception {
        Host.drawerItem(main, main.getString(R.string.daily_sheet)).performClick();
        return screen(main, DailySheet_Tab_Section.class);
    }

    /** Class 5 A of today, from the daily sheet's first tab. */
    private static ListView studentList(MainActivity main) throws Exception {
        // Each call opens the daily sheet from the drawer, so it may run from any screen that
        // shows the drawer.
        View day = tab(openDailySheet(main), Attendence_User_Filter.class).getView();
        pick((Spinner) day.findViewById(R.id.classSpinner), "Class 5");
        pick((Spinner) day.findViewById(R.id.sectionSpinner), "A");
        day.findViewById(R.id.filterBtn).performClick();
        DailySheet_Student_List list = screen(main, DailySheet_Student_List.class);
        ListView students = (ListView) list.getView().findViewById(R.id.studentList);
        // Returns only once both rows are loaded, so callers can tick rows by position at once.
        assertTrue(Host.waitFor(() -> count(students) == 2, 10));
        return students;
    }

    /** Kavya's lunch of today: "Full". */
    private static void addForKavya(MainActivity main) throws Exception {
        ListView students = studentList(main);
        // Row 1 is the second student of the Class 5 A list.
        tick(students, 1);
        main.findViewById(R.id.addBtn).performClick();
        DailySheet_Add add = screen(main, DailySheet_Add.class);
        answer(add, "Meals", "Full");
        add.getView().findViewById(R.id.saveBtn).performClick();
        assertTrue(toast("Daily sheet saved"));
        // Waits for the entries screen that a single-student save leads to; reportStudents relies
        // on starting from there.
        screen(main, DailySheet_Entries.class);
    }

    private static void addForAll(MainActivity main, ListView students, String category, String option)
            throws Exception {
        // The select-all control ticks every row in the list; both students get the entry.
        main.findViewById(R.id.selectAllTV).performClick();
        main.findViewById(R.id.addBtn).performClick();
        DailySheet_Add add = screen(main, DailySheet_Add.class);
        assertEquals("2 students, " + TODAY, text(add.getView().findViewById(R.id.headerTV)));
        answer(add, category, option);
        add.getView().findViewById(R.id.saveBtn).performClick();
        assertTrue(toast("Daily sheet saved"));
    }

    private static void answer(DailySheet_Add add, String category, String option) throws Exception {
        pick((Spinner) add.getView().findViewById(R.id.categorySpinner), category);
        // The option buttons for a category appear only after the spinner's choice is acted on, so
        // the option is polled before it is clicked.
        assertTrue(Host.waitFor(() -> button(add.getView(), option) != null, 10));
        button(add.getView(), option).performClick();
    }

    /** Class 5 A, today to today, from the daily sheet's report tab. */
    private static ListView reportStudents(MainActivity main) throws Exception {
        // Expects to start on the entries screen after addForKavya: the first back press goes to
        // the student list, the second to the tab section.
        back(main);
        back(main);
        DailySheet_Tab_Section section = screen(main, DailySheet_Tab_Section.class);
        ((FragmentTabHost) section.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        View root = tab(section, Attendence_Report_Filter.class).getView();
        pick((Spinner) root.findViewById(R.id.classSpinner), "Class 5");
        pick((Spinner) root.findViewById(R.id.sectionSpinner), "A");
        ((TextView) root.findViewById(R.id.dateFromSelectorTV)).setText(TODAY);
        ((TextView) root.findViewById(R.id.dateToSelectorTV)).setText(TODAY);
        root.findViewById(R.id.filterBtn).performClick();
        DailySheet_Report_Student_List list = screen(main, DailySheet_Report_Student_List.class);
        ListView students = (ListView) list.getView().findViewById(R.id.studentList);
        // Waits for any row, not a fixed count, because the number of students depends on what the
        // calling test saved.
        assertTrue(Host.waitFor(() -> count(students) > 0, 10));
        return students;
    }

    private static DailySheet_Report_ByDateRange openStudentReport(MainActivity main) throws Exception {
        ListView students = reportStudents(main);
        students.performItemClick(row(students, 0), 0, 0);
        return screen(main, DailySheet_Report_ByDateRange.class);
    }

    private static ListView categoryList(MainActivity main) throws Exception {
        // Fetches the category screen that the category button has just opened; the rows load
        // later, hence the wait.
        DailySheet_Report_Category screen = screen(main, DailySheet_Report_Category.class);
        ListView categories = (ListView) screen.getView().findViewById(R.id.categoryList);
        assertTrue(Host.waitFor(() -> count(categories) > 0, 10));
        return categories;
    }

    /** Class 5 A's time table, from the staff's time table filter. */
    private static ExpandableListView classTimeTable(MainActivity main) throws Exception {
        Host.drawerItem(main, main.getString(R.string.time_table)).performClick();
        TimeTable_Section filter = screen(main, TimeTable_Section.class);
        View root = filter.getView();
        pick((Spinner) root.findViewById(R.id.classSpinner), "Class 5");
        pick((Spinner) root.findViewById(R.id.sectionSpinner), "A");
        root.findViewById(R.id.filterBtn).performClick();
        TimeTable_Fragment_For_Teacher table = screen(main, TimeTable_Fragment_For_Teacher.class);
        ExpandableListView days = (ExpandableListView) table.getView().findViewById(R.id.timeTableELV);
        // Waits for all six day groups, not just the adapter, so that callers can read any day by
        // index.
        assertTrue(Host.waitFor(() -> days.getExpandableListAdapter() != null
                && days.getExpandableListAdapter().getGroupCount() == 6, 10));
        return days;
    }

    private static String period(MainActivity main, int number) {
        // tt_period is a format string; the number goes in as text, so period(main, 3) gives that
        // string's third-period label.
        return main.getString(R.string.tt_period, String.valueOf(number));
    }

    private static String cell(ExpandableListView days, int day, int period) {
        // A fresh child view is built, with no view to recycle, each time, so it shows the
        // adapter's current data even if the list has not redrawn.
        return text(days.getExpandableListAdapter().getChildView(day, period, false, null, days));
    }

    private static void tick(ListView list, int position) throws Exception {
        // The row's own position is passed as the item position, so the list's click handler
        // toggles that student.
        list.performItemClick(row(list, position), position, 0);
        // Lets the click's queued work finish before the next step reads the list or its buttons.
        settle();
    }

    /** The radio button or check box showing the text, or null. */
    private static CompoundButton button(View view, String label) {
        // Depth-first search in child order: the first compound button whose text equals the label
        // wins, and contentEquals compares against any CharSequence.
        if (view instanceof CompoundButton && label.contentEquals(((CompoundButton) view).getText())) {
            return (CompoundButton) view;
        }
        // Non-group views that do not match end this branch with null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        // Trimmed so that the comparisons ignore leading and trailing whitespace around what a
        // screen shows.
        return Screens.text(view).trim();
    }
}
