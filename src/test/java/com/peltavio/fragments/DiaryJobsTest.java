/*
 * Tests the diary wizard, the diary listing and the member screens end to end under Robolectric,
 * against a stub server that is reset before each test and paused for after it. Most tests start
 * from startDiary, which logs in as the teacher, names a diary and reaches the class-section step.
 * next() then advances the wizard step by step, and waitForStep holds each step until its expected
 * name has loaded. Screen checks read the fragment in the content frame. Membership and listing
 * checks also ask the stub server directly, through the legacy API calls and JSONParser, so they
 * verify what was stored, not only what was shown.
 */
package com.peltavio.fragments;

import static com.peltavio.Screens.find;
import static com.peltavio.Screens.tap;
import static com.peltavio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Group;
import com.peltavio.bean.User;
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
 * The diaries' jobs (G1-G10) as the program joins them: the teacher (Rahul Verma, 2) creates,
 * edits and looks after diaries, a student sees hers. Seed: "Class 5 A" (students Arjun Mehta and
 * Kavya Rao, parents Priya Mehta and Meera Rao) and "Mathematics Club" are the teacher's, "Staff
 * Room" the principal's; Deepa Iyer teaches science and English, Suresh Nair is other staff.
 */
@RunWith(PeltavioTestRunner.class)
public class DiaryJobsTest {

    /**
     * Starting and then resetting gives each test the seed diaries and users, whatever earlier
     * tests created or removed.
     */
    @Before
    public void freshData() {
        StubServer.start();
        StubServer.reset();
    }

    /** Lets the screens' last requests end before the next test starts the program anew. */
    @After
    public void settle() throws Exception {
        // The condition never holds, so the call always waits its full limit, giving in-flight
        // requests time to finish.
        Host.waitFor(() -> false, 2);
    }

    /**
     * Walks every wizard step with the first section, then checks that the new diary's title and
     * description appear together in View diary.
     */
    @Test
    public void aTeacherCreatesADiaryThroughTheWizardAndFindsItInViewDiary() throws Exception {
        MainActivity main = startDiary("Science fair");
        // Index 1 of the class-section list is the Class 5 A section row.
        tapSection(main, 1); // Class 5 A
        next(main);
        waitForStep(main, DiaryCreate_Student_Parent_Add.class, "Arjun Mehta");
        next(main);
        waitForStep(main, DiaryCreate_Subject_Search.class, "Science");
        tap(screen(main).getView(), "Science");
        next(main);
        waitForStep(main, DiaryCreate_Teacher_Add.class, "Deepa Iyer");
        tap(screen(main).getView(), "Select all teachers"); // nobody
        next(main);
        waitForStep(main, DiaryCreate_Others_Add.class, "Suresh Nair");
        next(main);
        // Leaving the last step returns to the home feed, which marks the end of the wizard.
        assertTrue(Host.waitFor(() -> screen(main) instanceof Feed_HomeScreen, 10));

        Host.drawerItem(main, main.getString(R.string.view_diary)).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof Diary_Listing
                && text(screen(main).getView()).contains("Science fair\nProjects\n"), 10));
    }

    /**
     * Only the creator gets an edit icon; editing reuses the first wizard step, now with an Update
     * button, and the change is checked both on screen and on the server.
     */
    @Test
    public void theCreatorEditsADiaryFromViewDiary() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.view_diary)).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof Diary_Listing
                && find(screen(main).getView(), "Staff Room") != null, 10));
        View listing = screen(main).getView();
        assertEquals("not the creator: no edit", View.GONE,
                row(listing, "Staff Room").findViewById(R.id.editGroupIV).getVisibility());

        // row() climbs to the list item, so the edit icon found is the one in that diary's row.
        row(listing, "Mathematics Club").findViewById(R.id.editGroupIV).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof DiaryCreate_Step_One, 5));
        EditText title = (EditText) screen(main).getView().findViewById(R.id.diaryTitleET);
        assertEquals("Mathematics Club", title.getText().toString());
        title.setText("Maths Club");
        ((EditText) screen(main).getView().findViewById(R.id.diaryDescET)).setText("Puzzles every Friday");
        tap(screen(main).getView(), "Update");

        assertTrue(Host.waitFor(() -> screen(main) instanceof Diary_Listing
                && text(screen(main).getView()).contains("Maths Club\nPuzzles every Friday\n"), 10));
        // The toast text is compared exactly, character for character.
        assertEquals("Diary  updated successfully", ShadowToast.getTextOfLatestToast());
        // Asks the server for user "2"'s diaries, as the listing does; index 1 is the diary just
        // edited.
        Group stored = JSONParser.parseGroupListing(ApiCallLegacy.getgroupList("2")).get(1);
        assertEquals("Maths Club / Puzzles every Friday", stored.getGroupName() + " / " + stored.getGroupDescripction());
    }

    /**
     * Next with nothing chosen only raises a toast; choosing a class then selects its sections, so
     * the next step lists that class's students with their parents.
     */
    @Test
    public void pickingAClassPicksItsSectionsAndListsTheirStudentsWithParents() throws Exception {
        MainActivity main = startDiary("Science fair");
        next(main);
        assertTrue(Host.waitFor(() -> "Select at least one class or section".equals(ShadowToast.getTextOfLatestToast()), 5));

        tap(screen(main).getView(), "Class 6");
        next(main);

        waitForStep(main, DiaryCreate_Student_Parent_Add.class, "Ishaan Rao");
        String shown = text(screen(main).getView());
        // Each student is shown with the class and section in brackets, followed by the parent's
        // name.
        assertTrue(shown, shown.contains("Ishaan Rao\n(Class 6 A)\nMeera Rao\n"));
        assertFalse(shown, shown.contains("Arjun Mehta"));
    }

    /**
     * All students and parents of the section start chosen; the ones tapped are left out, and only
     * the remaining ids are stored, in server order.
     */
    @Test
    public void onlyTheStudentsAndParentsLeftChosenJoinTheDiary() throws Exception {
        MainActivity main = startDiary("Science fair");
        tapSection(main, 1); // Class 5 A
        next(main);
        waitForStep(main, DiaryCreate_Student_Parent_Add.class, "Arjun Mehta");
        View students = screen(main).getView();
        tap(students, "Kavya Rao"); // and so her parent, Meera Rao
        tap(students, "Priya Mehta");
        next(main);

        waitForStep(main, DiaryCreate_Subject_Search.class, "Science");
        assertEquals("Student/Parent added successfully", ShadowToast.getTextOfLatestToast());
        // Reaching the subject step is what saves the students and parents, so the stored member
        // ids are read there.
        assertEquals(List.of("2", "4"), members(groupOf(main)));
    }

    /**
     * The subject step refuses Next with no subject chosen; after one is picked, the teacher step
     * lists who teaches it.
     */
    @Test
    public void pickingASubjectListsTheTeachersWhoTeachIt() throws Exception {
        MainActivity main = startDiary("Science fair");
        tapSection(main, 1); // Class 5 A
        next(main);
        waitForStep(main, DiaryCreate_Student_Parent_Add.class, "Arjun Mehta");
        next(main);
        waitForStep(main, DiaryCreate_Subject_Search.class, "English");
        next(main);
        assertTrue(Host.waitFor(() -> "Please select a subject".equals(ShadowToast.getTextOfLatestToast()), 5));

        tap(screen(main).getView(), "English");
        next(main);

        waitForStep(main, DiaryCreate_Teacher_Add.class, "Deepa Iyer");
    }

    /**
     * Leaving the teacher step with its default choice adds that teacher, whose id the stored list
     * then holds.
     */
    @Test
    public void theChosenTeachersJoinTheDiary() throws Exception {
        MainActivity main = startDiary("Science fair");
        tapSection(main, 1); // Class 5 A
        next(main);
        waitForStep(main, DiaryCreate_Student_Parent_Add.class, "Arjun Mehta");
        next(main);
        waitForStep(main, DiaryCreate_Subject_Search.class, "Science");
        tap(screen(main).getView(), "Science");
        next(main);
        waitForStep(main, DiaryCreate_Teacher_Add.class, "Deepa Iyer");
        next(main);

        waitForStep(main, DiaryCreate_Others_Add.class, "Suresh Nair");
        assertEquals("Teacher added  sucessfully", ShadowToast.getTextOfLatestToast());
        assertTrue(members(groupOf(main)).contains("9"));
    }

    /**
     * Runs the whole wizard with a class and subject different from the first test, picks one
     * other staff member, and checks the full member list in order.
     */
    @Test
    public void theChosenOtherStaffJoinTheDiaryAndTheWizardEnds() throws Exception {
        MainActivity main = startDiary("Science fair");
        tap(screen(main).getView(), "Class 6");
        next(main);
        waitForStep(main, DiaryCreate_Student_Parent_Add.class, "Ishaan Rao");
        next(main);
        waitForStep(main, DiaryCreate_Subject_Search.class, "English");
        tap(screen(main).getView(), "English");
        next(main);
        waitForStep(main, DiaryCreate_Teacher_Add.class, "Deepa Iyer");
        next(main);
        waitForStep(main, DiaryCreate_Others_Add.class, "Suresh Nair");
        // Taken before the last step, because the home feed that follows does not carry the diary
        // argument.
        String groupID = groupOf(main);
        tap(screen(main).getView(), "Suresh Nair");
        next(main);

        assertTrue(Host.waitFor(() -> screen(main) instanceof Feed_HomeScreen, 10));
        assertEquals(main.getString(R.string.dc_diary_created), ShadowToast.getTextOfLatestToast());
        // The exact list also fixes the order in which the server returns the members.
        assertEquals(List.of("2", "7", "8", "9", "3"), members(groupID));
    }

    /**
     * Backing out of the wizard's second step and answering "Later" must delete the diary that the
     * first step had already created.
     */
    @Test
    public void cancellingTheWizardLaterDropsTheNewDiary() throws Exception {
        MainActivity main = startDiary("Science fair");
        String groupID = groupOf(main);
        main.getSupportActionBar().getCustomView().findViewById(R.id.prevIV).performClick();
        // A false condition with a zero limit returns at once; here it serves as a pause before
        // the dialog is read.
        Host.waitFor(() -> false, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.add_members_alert),
                ((TextView) dialog.findViewById(R.id.messageTV)).getText().toString());
        dialog.findViewById(R.id.cancelBtn).performClick(); // "Later"

        assertTrue(Host.waitFor(() -> screen(main) instanceof Feed_HomeScreen, 10));
        Host.drawerItem(main, main.getString(R.string.view_diary)).performClick();
        // Waits for a known diary first, so that the absence check below runs on a loaded listing
        // and not on an empty one.
        assertTrue(Host.waitFor(() -> screen(main) instanceof Diary_Listing
                && find(screen(main).getView(), "Staff Room") != null, 10));
        assertNull(find(screen(main).getView(), "Science fair"));
        // Also checks the server, so a diary that was only hidden on screen would still fail.
        for (Group group : JSONParser.parseGroupListing(ApiCallLegacy.getgroupList("2"))) {
            assertFalse(groupID.equals(group.getGroupID()));
        }
    }

    /**
     * The exact text checks both which diaries the student belongs to and their order.
     */
    @Test
    public void aStudentSeesTheDiariesSheBelongsTo() throws Exception {
        MainActivity main = Host.logIn("student", "student123");
        Host.drawerItem(main, main.getString(R.string.view_diary)).performClick();

        assertTrue(Host.waitFor(() -> screen(main) instanceof Diary_Listing
                && "Class 5 A\nMathematics Club\n".equals(text(screen(main).getView())), 10));
    }

    /**
     * The creator can remove any member but himself; removal updates the open screen, and a reload
     * of the students filter confirms that the change was stored.
     */
    @Test
    public void theCreatorRemovesAMemberFromADiary() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.view_diary)).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof Diary_Listing
                && find(screen(main).getView(), "Class 5 A") != null, 10));
        row(screen(main).getView(), "Class 5 A").findViewById(R.id.viewMembersIV).performClick();
        assertTrue(Host.waitFor(() -> screen(main) instanceof View_Members_From_Group
                && find(screen(main).getView(), "Kavya Rao") != null, 10));
        View membersScreen = screen(main).getView();
        assertEquals("no delete on the teacher himself", View.GONE,
                row(membersScreen, "Rahul Verma").findViewById(R.id.deleteUserFromGroupIV).getVisibility());

        row(membersScreen, "Kavya Rao").findViewById(R.id.deleteUserFromGroupIV).performClick();

        // Both the toast and the row's removal are polled, because the deletion runs as a request.
        assertTrue(Host.waitFor(() -> "Member removed".equals(ShadowToast.getTextOfLatestToast())
                && find(membersScreen, "Kavya Rao") == null, 10));
        ((Spinner) membersScreen.findViewById(R.id.userTypeSelection)).setSelection(1); // students
        // Waiting for another student shows that the filtered list has loaded before absence is
        // asserted.
        assertTrue(Host.waitFor(() -> find(membersScreen, "Arjun Mehta") != null, 10));
        assertNull(find(membersScreen, "Kavya Rao"));
    }

    // ------------------------------------------------------------------ helpers

    /** The teacher opens "Add diary", names the diary and taps Next: the class section step shows. */
    private static MainActivity startDiary(String title) throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.add_diary)).performClick();
        // Its result is not asserted; if the step never shows, the title field lookup below fails
        // instead.
        Host.waitFor(() -> screen(main) instanceof DiaryCreate_Step_One, 5);
        ((EditText) main.findViewById(R.id.diaryTitleET)).setText(title);
        ((EditText) main.findViewById(R.id.diaryDescET)).setText("Projects");
        main.findViewById(R.id.nextButton).performClick();
        // The section list loads from the server, so the check waits for a known class name.
        assertTrue(Host.waitFor(() -> screen(main) instanceof DiaryCreate_Class_Seaction_Search
                && screen(main).getView() != null && text(screen(main).getView()).contains("Class 5"), 10));
        return main;
    }

    /** Taps the section row at that place of the class section list. */
    private static void tapSection(MainActivity main, int position) throws Exception {
        // Children are taken by index in the list's own view group, so the position must refer to
        // a row already laid out.
        ViewGroup list = (ViewGroup) screen(main).getView().findViewById(R.id.classSectionList);
        list.getChildAt(position).findViewById(R.id.sectionFrame).performClick();
        // The false condition with a zero limit gives the tap's work a turn before the caller goes
        // on.
        Host.waitFor(() -> false, 0);
    }

    /** Waits for the wizard step to show the text. */
    private static void waitForStep(MainActivity main, Class<? extends Fragment> step, String text) throws Exception {
        // The message names the step and the text, so a timeout shows which wizard stage failed.
        assertTrue(step.getSimpleName() + " showing " + text, Host.waitFor(() -> step.isInstance(screen(main))
                && screen(main).getView() != null && find(screen(main).getView(), text) != null, 10));
    }

    /** The ID of the diary that the wizard step on screen works on. */
    private static String groupOf(MainActivity main) {
        // Valid only while a wizard step whose arguments hold a Group under "GROUP_ID" is on
        // screen.
        return ((Group) screen(main).getArguments().getSerializable("GROUP_ID")).getGroupID();
    }

    /** The fragment on screen. */
    private static Fragment screen(MainActivity main) {
        // Returns whatever fragment currently fills the content frame, which may be null before
        // the first screen is added.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The wizard's next arrow in the action bar. */
    private static void next(MainActivity main) {
        // Goes through the action bar's custom view, where the wizard puts its arrows.
        main.getSupportActionBar().getCustomView().findViewById(R.id.nextIV).performClick();
    }

    /** The list row that shows the text. */
    private static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        // Stops at the view whose parent is the list, which is the item row; this needs the text
        // to be inside an AdapterView.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The diary's members, as the members screen asks for them. */
    private static List<String> members(String groupID) throws Exception {
        List<String> ids = new ArrayList<>();
        // The "0" argument is passed as the members screen passes it; ids keep the order in which
        // the server lists them.
        for (User user : JSONParser.parseGroupMembers(ApiCallLegacy.viewMembersInGroup(groupID, "0"))) {
            ids.add(user.getUserID());
        }
        return ids;
    }
}
