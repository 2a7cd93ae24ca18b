/*
 * Exercises the online test screens from the drawer under Robolectric: listing and taking a test,
 * then filtering and opening results as staff, student or parent. Each test logs in through Host,
 * acts through Screens' find, tap and text on the fragment on top of content_frame, and waits with
 * Host.waitFor for the next screen type or text. The stub server is reset before every test, so
 * the seeded results stay as described whatever an earlier test submitted. Spinners and the date
 * picker are set through their own calls instead of taps on their popups.
 */
package com.peltavio.fragments;

import static com.peltavio.Screens.find;
import static com.peltavio.Screens.tap;
import static com.peltavio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The online tests' jobs (T1-T8) as the program joins them. Seed: student Arjun Mehta and Kavya
 * Rao (class 5 A) may take "Fractions" (a single-attempt unit test of mathematics, 20 minutes, a
 * quarter mark off per wrong answer) and "Plants and animals" (a science quiz without a time
 * limit); Kavya took Fractions on 2026-12-02 (one right, one wrong, one left: 0.75). Meera Rao is
 * Kavya's parent.
 */
@RunWith(PeltavioTestRunner.class)
public class OnlineTestJobsTest {

    @Before
    public void freshData() {
        // Starting before resetting lets each test run on its own, whether or not the server was
        // already up.
        StubServer.start();
        StubServer.reset();
    }

    /** Lets the screens' last requests end before the next test starts the program anew. */
    @After
    public void settle() throws Exception {
        // The never-true condition makes this a two-second pause.
        Host.waitFor(() -> false, 2);
    }

    @Test
    public void aStudentSeesTheTestsOpenToHerClass() throws Exception {
        MainActivity main = Host.logIn("student", "student123");
        Host.drawerItem(main, main.getString(R.string.appear_exam)).performClick();

        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Question_Type
                && find(screen(main).getView(), "Fractions") != null, 10));
        // Each test shows its name, then its question count and time; the test without a time
        // limit shows "No limit".
        assertEquals("Fractions\nNo of questions : 3 | Time : 20 min\n"
                + "Plants and animals\nNo of questions : 2 | Time : No limit\n", text(screen(main).getView()));
    }

    @Test
    public void aTestsInstructionsShowItsRulesAndStartOpensItsFirstQuestion() throws Exception {
        MainActivity main = openTest("student", "student123", "Fractions");
        // The quarter mark off per wrong answer shows as 25 %.
        assertEquals("Questions\n3\nTime allotted\n20 mins\nEach Question has Negative Marks (Percentage): 25 % \nStart test\n",
                text(screen(main).getView()));
        // The instructions also come with a dialog whose title keeps its surrounding spaces.
        assertEquals(" NOTE ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTV)).getText().toString());

        tap(screen(main).getView(), "Start test");

        assertTrue(Host.waitFor(() -> screen(main) instanceof OnLine_Test, 10));
        String shown = text(screen(main).getView());
        assertTrue(shown, shown.startsWith("Question 1 of 3\n"));
        // A question is followed by its options, one per line.
        assertTrue(shown, shown.contains("What is 1/2 + 1/4?\n3/4\n2/6\n1/6\n1\n"));
        String timer = ((TextView) screen(main).getView().findViewById(R.id.timerTV)).getText().toString();
        // The timer may already have ticked when read, so "20:00" and any "19:" value such as
        // "19:58" both pass.
        assertTrue("a timed test counts down: " + timer, timer.matches("20:00|19:\\d\\d"));
    }

    @Test
    public void aSubmittedTestIsMarkedAndItsResultShown() throws Exception {
        MainActivity main = startTest("student", "student123", "Plants and animals");
        tap(screen(main).getView(), "Leaf");
        // Both questions of the quiz are answered, so the confirm dialog shows the all-answered
        // message.
        tap(screen(main).getView(), "Next");
        tap(screen(main).getView(), "Whale");
        tap(screen(main).getView(), "Submit");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.ot_all_answered),
                ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // The confirm button submits; the student's result list is expected next.
        confirm.findViewById(R.id.confirmButton).performClick();

        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Test_Result_Listing_ParentOrStudent
                && find(screen(main).getView(), "Plants and animals") != null, 10));
        String shown = text(screen(main).getView());
        // Two right and none wrong gives total marks 2, with no deduction.
        assertTrue(shown, shown.contains("Arjun Mehta\nRoll Number :1\nTotal Questions :2\nAnswered :2\n"
                + "Right Answered :2\nWrong Answered :0\nUnanswered :0\nTotal Marks :2\n"));
    }

    @Test
    public void staffFilterTheResultsOfAClassSubjectAndTestType() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        // Staff choose class and section before the rest of the filter.
        View filter = openResultFilter(main, Online_Test_Result_Filter.class);
        pick(filter, R.id.classSpinner, "Class 5");
        pick(filter, R.id.sectionSpinner, "A");
        pickResultFilter(main, filter, "Mathematics");

        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Test_Result_Listing_Teacher, 10));
        // The whole screen equals the seeded result, so the filtered list holds that one result
        // only.
        assertEquals(KAVYAS_FRACTIONS, text(screen(main).getView()));
    }

    @Test
    public void aParentFiltersHerChildrensResults() throws Exception {
        MainActivity main = Host.logIn("meera", "parent123");
        View filter = openResultFilter(main, Online_Test_Result_Filter_Student_Parent.class);
        // The parent's filter has no class or section spinners; the first child's class is used as
        // it stands.
        pickResultFilter(main, filter, "Mathematics"); // Kavya's class 5 A, listed first

        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Test_Result_Listing_Teacher, 10));
        assertEquals(KAVYAS_FRACTIONS, text(screen(main).getView()));
    }

    @Test
    public void staffFilteringWithTheSubjectLeftUnchosenAreAskedForOne() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        View filter = openResultFilter(main, Online_Test_Result_Filter.class);
        pick(filter, R.id.classSpinner, "Class 5");
        pick(filter, R.id.sectionSpinner, "A");

        // Class and section are set, so the subject alone is what is missing.
        assertAskedForASubject(main, filter, Online_Test_Result_Filter.class);
    }

    @Test
    public void aParentFilteringWithTheSubjectLeftUnchosenIsAskedForOne() throws Exception {
        MainActivity main = Host.logIn("meera", "parent123");
        View filter = openResultFilter(main, Online_Test_Result_Filter_Student_Parent.class);

        // The parent's filter is checked with nothing picked at all.
        assertAskedForASubject(main, filter, Online_Test_Result_Filter_Student_Parent.class);
    }

    @Test
    public void aNoRecordReplyAfterTheAppHasClosedShowsNoAlert() throws Exception {
        MainActivity main = Host.logIn("admin", "admin123");
        View filter = openResultFilter(main, Online_Test_Result_Filter.class);
        pick(filter, R.id.classSpinner, "Class 5");
        pick(filter, R.id.sectionSpinner, "A");
        pick(filter, R.id.subjectSpinner, "Science");
        pick(filter, R.id.testSpinner, "Unit test");
        date(main, filter.findViewById(R.id.dateFromSelectorTV), 2026, 12, 1);
        date(main, filter.findViewById(R.id.dateToSelectorTV), 2026, 12, 17);
        // The activity is finished before the tap, so the reply comes back after the app has
        // closed.
        main.finish(); // the app closes while the filter's request is on its way
        tap(filter, main.getString(R.string.ot_show_results));

        // Five seconds give the request time to come back.
        Host.waitFor(() -> false, 5);
        // Every dialog shown so far is checked, and any titled "NO RECORD" fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(R.id.titleTV);
            assertFalse(title != null && "NO RECORD".equals(title.getText().toString()));
        }
    }

    @Test
    public void aFilteredResultOpensItsDetail() throws Exception {
        MainActivity main = Host.logIn("admin", "admin123");
        View filter = openResultFilter(main, Online_Test_Result_Filter.class);
        pick(filter, R.id.classSpinner, "Class 5");
        pick(filter, R.id.sectionSpinner, "A");
        pickResultFilter(main, filter, "Mathematics");
        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Test_Result_Listing_Teacher, 10));

        tap(screen(main).getView(), "Kavya Rao");

        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Detailed_Result, 10));
        String shown = text(screen(main).getView());
        // One right and one wrong with the quarter deduction gives 1 − 0.25 = 0.75.
        assertTrue(shown, shown.startsWith("Fractions\nKavya Rao · 2026-12-02\n"
                + "Questions: 3 · Answered: 2 · Right: 1 · Wrong: 1 · Marks: 0.75\n1. What is 1/2 + 1/4?\n"));
    }

    @Test
    public void aStudentsResultsListShowsAllHerResultsNewestFirst() throws Exception {
        MainActivity main = startTest("kavya", "student123", "Plants and animals");
        // Submitting with nothing answered asks for confirmation and counts the unanswered
        // questions.
        tap(screen(main).getView(), "Submit");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("2 questions are not answered. Submit your answers anyway?",
                ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.confirmButton).performClick();

        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Test_Result_Listing_ParentOrStudent
                && find(screen(main).getView(), "Fractions") != null, 10));
        String shown = text(screen(main).getView());
        // The new result comes first and the seeded one last, so the list runs newest first.
        assertTrue(shown, shown.startsWith("Plants and animals\n"));
        assertTrue(shown, shown.contains("Answered :0\nRight Answered :0\nWrong Answered :0\nUnanswered :2\nTotal Marks :0\n"));
        assertTrue(shown, shown.endsWith(KAVYAS_FRACTIONS));
    }

    @Test
    public void theDetailedResultShowsTheStudentsPickPerQuestion() throws Exception {
        MainActivity main = startTest("student", "student123", "Fractions");
        // The first and third questions are answered and the second skipped, which the detail then
        // shows per question.
        tap(screen(main).getView(), "3/4");
        tap(screen(main).getView(), "Next");
        tap(screen(main).getView(), "Next");
        tap(screen(main).getView(), "9");
        tap(screen(main).getView(), "Submit");
        // Once a question is skipped the dialog asks for confirmation, which this tap gives.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Test_Result_Listing_ParentOrStudent
                && find(screen(main).getView(), "Fractions") != null, 10));

        // Tapping the test's name in the student's list opens its detail.
        tap(screen(main).getView(), "Fractions");

        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Detailed_Result, 10));
        ListView questions = (ListView) screen(main).getView().findViewById(R.id.questionLV);
        List<String> picks = new ArrayList<>();
        for (int i = 0; i < questions.getAdapter().getCount(); i++) {
            picks.add(pick(questions.getAdapter().getView(i, null, questions)));
        }
        // One entry per question row: the picked option, or the not-answered text for the skipped
        // one.
        assertEquals(List.of("3/4", "Not answered", "9"), picks);
    }

    /** Kavya's seeded result of the Fractions unit test, as a result list shows it. */
    private static final String KAVYAS_FRACTIONS = "Fractions\n2026-12-02\nKavya Rao\nRoll Number :2\n"
            + "Total Questions :3\nAnswered :2\nRight Answered :1\nWrong Answered :1\nUnanswered :1\n"
            + "Total Marks :0.75\n";

    /** The user opens "Appear exam" and taps the test: its instructions show. */
    private static MainActivity openTest(String user, String password, String test) throws Exception {
        MainActivity main = Host.logIn(user, password);
        Host.drawerItem(main, main.getString(R.string.appear_exam)).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Question_Type
                && find(screen(main).getView(), test) != null, 10));
        tap(screen(main).getView(), test);
        assertTrue(Host.waitFor(() -> screen(main) instanceof Online_Test_Info && screen(main).getView() != null
                && ((TextView) screen(main).getView().findViewById(R.id.noQuestTV)).length() > 0, 10));
        return main;
    }

    /** The user opens the test and starts it: its first question shows. */
    private static MainActivity startTest(String user, String password, String test) throws Exception {
        MainActivity main = openTest(user, password, test);
        tap(screen(main).getView(), "Start test");
        assertTrue(Host.waitFor(() -> screen(main) instanceof OnLine_Test, 10));
        return main;
    }

    /** The user opens "Show result": the filter of the user's kind shows. */
    private static View openResultFilter(MainActivity main, Class<? extends Fragment> filter) throws Exception {
        Host.drawerItem(main, main.getString(R.string.show_result)).performClick();
        assertTrue(Host.waitFor(() -> filter.isInstance(screen(main)), 10));
        return screen(main).getView();
    }

    /** Picks the subject, the unit tests and the first days of December 2026, and shows the results. */
    private static void pickResultFilter(MainActivity main, View filter, String subject) throws Exception {
        pick(filter, R.id.subjectSpinner, subject);
        pick(filter, R.id.testSpinner, "Unit test");
        date(main, filter.findViewById(R.id.dateFromSelectorTV), 2026, 12, 1);
        date(main, filter.findViewById(R.id.dateToSelectorTV), 2026, 12, 17);
        tap(filter, main.getString(R.string.ot_show_results));
    }

    /** Shows the results with the subject left on "Select Subject": the user is asked for one, and the filter stays. */
    private static void assertAskedForASubject(MainActivity main, View filter, Class<? extends Fragment> filterType)
            throws Exception {
        pickResultFilter(main, filter, "Select Subject");
        assertTrue(Host.waitFor(() -> "Select Subject".equals(ShadowToast.getTextOfLatestToast()), 5));
        Host.waitFor(() -> false, 2);
        assertTrue(filterType.isInstance(screen(main)));
    }

    /** A detailed result row's picked option (the one with the check mark), or its "not answered". */
    private static String pick(View row) {
        // A visible not-answered label means no option was picked, and its text is returned as is.
        if (row.findViewById(R.id.notAnsweredTV).getVisibility() == View.VISIBLE) {
            return ((TextView) row.findViewById(R.id.notAnsweredTV)).getText().toString();
        }
        ViewGroup options = (ViewGroup) row.findViewById(R.id.optionsLL);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = (TextView) options.getChildAt(i);
            // Index 2 of getCompoundDrawables is the right-hand drawable, the check mark of the
            // picked option.
            if (option.getCompoundDrawables()[2] != null) {
                return option.getText().toString();
            }
        }
        // Reached when no option carries the check mark.
        return null;
    }

    /** Picks the spinner's entry that shows the text, as a tap on the spinner and on the entry does. */
    private static void pick(View root, int spinnerID, String text) throws Exception {
        Spinner spinner = (Spinner) root.findViewById(spinnerID);
        // The entries may come from a request, so the wait lasts until the entry shows.
        assertTrue("no " + text, Host.waitFor(() -> indexOf(spinner, text) >= 0, 10));
        // setSelection stands in for the taps; the index is looked up again after the wait.
        spinner.setSelection(indexOf(spinner, text));
        // A one-second pause lets the selection's effects, such as the next spinner filling, take
        // place.
        Host.waitFor(() -> false, 1);
    }

    private static int indexOf(Spinner spinner, String text) {
        if (spinner.getAdapter() == null) {
            // -1 means no adapter yet, so the wait in pick keeps polling.
            return -1;
        }
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View item = spinner.getAdapter().getView(i, null, spinner);
            // Screens.text ends each text with a newline, so this is an exact match and a longer
            // entry that only starts with the text is not picked.
            if (text(item).equals(text + "\n")) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the date field and the day in the picker that opens. */
    private static void date(MainActivity main, View field, int year, int month, int day) throws Exception {
        // The click is expected to open the date picker fragment, found below by its tag.
        field.performClick();
        Host.waitFor(() -> false, 0);
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager()
                .findFragmentByTag(OnDateSetOnView.DATEPICKER_TAG);
        // The test passes months as 1 to 12, and the picker gets one less, so month 12 reaches it
        // as 11.
        picker.onDayOfMonthSelected(year, month - 1, day);
        Host.waitFor(() -> false, 0);
    }

    private static Fragment screen(MainActivity main) {
        // The screen on top of content_frame, as in find.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
