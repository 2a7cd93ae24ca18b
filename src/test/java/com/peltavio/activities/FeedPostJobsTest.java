/*
 * Drives the post screen end to end against the stub server. Each test logs in through Host and
 * reaches FeedPostActivity the way a user does: the home feed's post button, a row's edit or share
 * icon, or text shared from another app. It fills the screen in and sends it, then reads the home
 * feed's rows as visible text to see what was stored. PostScreen pairs the paused MainActivity
 * with the post activity it started for a result. closeAndReturn must be called before the feed is
 * checked again, since that call resumes MainActivity. The server starts once per class and is
 * reset before each test, so the seeded posts and diaries are the same every time.
 */
package com.peltavio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.fragments.Feed_HomeScreen;
import com.peltavio.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Posting (FeedPostActivity) as a user does it: the post screen is opened the way the program
 * opens it, filled in, sent, and the home feed then lists what the server stored.
 */
@RunWith(PeltavioTestRunner.class)
public class FeedPostJobsTest {

    /**
     * A post seeded on the server for the teacher. The edit and share tests find its row by this
     * opening text, which is why the edit test only checks that the loaded text starts with it.
     */
    private static final String TEACHERS_POST = "Great work on the fractions test";

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; seedData resets its data before each test instead of
        // restarting it.
        StubServer.start();
    }

    @Before
    public void seedData() {
        // Reset before every test, so a post made, edited or shared in one test does not show up
        // in the next.
        StubServer.reset();
    }

    @Test
    public void aNewPostIsUploadedAndListedOnTheHomeFeedOfTheDiarysMembers() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = home(main);
        // The post button is only tapped once the feed has at least one row, so the home screen
        // has loaded before the post screen is started.
        assertTrue(Host.waitFor(() -> rows(home).size() > 0, 15));
        home.getView().findViewById(R.id.post).performClick();
        PostScreen post = PostScreen.open(main);
        // A fresh post shows "Post" on the send action; the edit and share paths show "Save" and
        // "Share" on the same menu item.
        assertEquals("Post", shadowOf(post.activity).getOptionsMenu().findItem(R.id.actionPost).getTitle().toString());

        ((EditText) post.activity.findViewById(R.id.postMessageET)).setText("Sports day is on Friday.");
        pickDiary(post.activity, "Class 5 A");
        shadowOf(post.activity).clickMenuItem(R.id.actionPost);
        // The post screen finishes after the send; closeAndReturn hands its result to MainActivity
        // and resumes it before the feed is read.
        post.closeAndReturn();

        // Queued first, then uploaded a moment later.
        assertTrue(Host.waitFor(() -> rowWith(home, "Sports day is on Friday.").contains("Uploading…"), 5));
        // The row first reads "Uploading…"; letting 3100 ms pass moves past the wait so the row
        // can switch to the uploaded form with its diary count.
        Host.passTime(3100);
        assertTrue(Host.waitFor(() -> rowWith(home, "Sports day is on Friday.").contains("in 1 diary")
                && !rowWith(home, "Sports day is on Friday.").contains("Uploading…"), 10));

        // A parent of class 5 A gets it from the server.
        logOut(main);
        MainActivity parent = Host.logIn("parent", "parent123");
        Feed_HomeScreen parentsHome = home(parent);
        // The row must also hold the author's name, so the parent is shown the server's full post,
        // not only a matching line of text.
        assertTrue(Host.waitFor(() -> rowWith(parentsHome, "Sports day is on Friday.").contains("Rahul Verma"), 15));
    }

    @Test
    public void anEditedPostShowsItsNewTextAfterTheFeedRefreshes() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = home(main);
        assertTrue(Host.waitFor(() -> !rowWith(home, TEACHERS_POST).isEmpty(), 15));
        // row builds the row through the adapter so its edit icon is wired; tapping it opens the
        // post screen filled with the existing text.
        row(home, TEACHERS_POST).findViewById(R.id.editIV).performClick();
        PostScreen post = PostScreen.open(main);
        assertEquals("Save", shadowOf(post.activity).getOptionsMenu().findItem(R.id.actionPost).getTitle().toString());
        EditText text = (EditText) post.activity.findViewById(R.id.postMessageET);
        assertTrue(text.getText().toString().startsWith(TEACHERS_POST));

        text.setText("Great work on the fractions test, everyone! Sheets go home on Monday.");
        shadowOf(post.activity).clickMenuItem(R.id.actionPost);
        // The condition never holds, so this only lets one second go by before the post screen's
        // result is handed back.
        Host.waitFor(() -> false, 1);
        post.closeAndReturn();

        assertTrue(Host.waitFor(() -> rowWith(home, "Sheets go home on Monday.").contains("Rahul Verma"), 10));
        // rowWith gives "" when no row holds the phrase, so this asserts that no row shows it
        // after the refresh.
        assertTrue(rowWith(home, "Corrected sheets go home tomorrow.").isEmpty());

        // A parent of class 5 A reads the new text from the server.
        logOut(main);
        MainActivity parent = Host.logIn("parent", "parent123");
        Feed_HomeScreen parentsHome = home(parent);
        assertTrue(Host.waitFor(() -> rowWith(parentsHome, "Sheets go home on Monday.").contains("Rahul Verma"), 15));
    }

    @Test
    public void aSharedPostIsPostedToTheChosenDiaryToo() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = home(main);
        // The row must read "in 1 diary" before sharing, so the later "in 2 diaries" can only come
        // from the share.
        assertTrue(Host.waitFor(() -> rowWith(home, TEACHERS_POST).contains("in 1 diary"), 15));
        row(home, TEACHERS_POST).findViewById(R.id.shareIV).performClick();
        PostScreen post = PostScreen.open(main);
        assertEquals("Share", shadowOf(post.activity).getOptionsMenu().findItem(R.id.actionPost).getTitle().toString());

        pickDiary(post.activity, "Mathematics Club");
        shadowOf(post.activity).clickMenuItem(R.id.actionPost);
        // Success is read from the latest toast, compared with the app's own share_success_txt
        // string.
        assertTrue(Host.waitFor(() -> post.activity.getString(R.string.share_success_txt)
                .equals(ShadowToast.getTextOfLatestToast()), 10));
        post.closeAndReturn();

        assertTrue(Host.waitFor(() -> rowWith(home, TEACHERS_POST).contains("in 2 diaries"), 10));
    }

    @Test
    public void textSharedFromAnotherAppIsPostedToTheChosenDiary() throws Exception {
        Host.logIn("teacher", "teacher123");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "Bring a water bottle for the trip.");
        // A plain-text ACTION_SEND intent is delivered straight to MainActivity, as when another
        // app shares into this one; no PostScreen is used because nothing waits for a result.
        MainActivity shareTarget = Robolectric.buildActivity(MainActivity.class, send).setup().get();

        FeedPostActivity post = Host.next(shareTarget, FeedPostActivity.class, 5);
        assertNotNull(post);
        // MainActivity hands the shared text on to FeedPostActivity and closes itself.
        assertTrue(shareTarget.isFinishing());
        assertEquals("Bring a water bottle for the trip.",
                ((EditText) post.findViewById(R.id.postMessageET)).getText().toString());
        pickDiary(post, "Class 5 A");
        shadowOf(post).clickMenuItem(R.id.actionPost);
        // Only the post screen's finishing is checked here; the post itself is looked for after
        // the next login below.
        assertTrue(Host.waitFor(post::isFinishing, 5));

        // Opened again, the app uploads the queued post and lists it.
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = home(main);
        // The post shows as "Uploading…" first; after 3100 ms it must still be listed but no
        // longer in that state.
        assertTrue(Host.waitFor(() -> rowWith(home, "Bring a water bottle for the trip.").contains("Uploading…"), 15));
        Host.passTime(3100);
        assertTrue(Host.waitFor(() -> !rowWith(home, "Bring a water bottle for the trip.").isEmpty()
                && !rowWith(home, "Bring a water bottle for the trip.").contains("Uploading…"), 10));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The post screen that MainActivity started for a result, brought up while MainActivity is
     * paused; closeAndReturn hands its result back and resumes MainActivity, as the system does.
     */
    private static final class PostScreen {
        final MainActivity main;
        /**
         * The start request MainActivity made; its intent goes back with the result so Robolectric
         * can match the result to that request.
         */
        final ShadowActivity.IntentForResult started;
        final FeedPostActivity activity;

        private PostScreen(MainActivity main, ShadowActivity.IntentForResult started, FeedPostActivity activity) {
            this.main = main;
            this.started = started;
            this.activity = activity;
        }

        static PostScreen open(MainActivity main) throws Exception {
            // A one-element array lets the lambda hand back the request it saw; peeking leaves the
            // request in the shadow's queue.
            final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
            assertTrue(Host.waitFor(() -> (started[0] = shadowOf(main).peekNextStartedActivityForResult()) != null, 5));
            // MainActivity is paused before the post screen is brought up, as the system pauses
            // the activity that starts another.
            instrumentation().callActivityOnPause(main);
            FeedPostActivity post = Host.next(main, FeedPostActivity.class, 5);
            assertNotNull(post);
            return new PostScreen(main, started[0], post);
        }

        void closeAndReturn() throws Exception {
            // The post screen must have finished before its result code and data are read and
            // handed back.
            assertTrue(Host.waitFor(activity::isFinishing, 5));
            shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
            instrumentation().callActivityOnResume(main);
            // The condition never holds, so MainActivity gets one second after resuming before the
            // caller checks the feed.
            Host.waitFor(() -> false, 1);
        }
    }

    /** Logs out from the drawer, which also empties the saved feed. */
    private static void logOut(MainActivity main) throws Exception {
        Host.drawerItem(main, main.getString(R.string.logout)).performClick();
        // The drawer's logout must close MainActivity within five seconds.
        assertTrue(Host.waitFor(main::isFinishing, 5));
        // The login screen it opens is left aside: the next login starts from the launcher.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
    }

    private static Instrumentation instrumentation() {
        return InstrumentationRegistry.getInstrumentation();
    }

    /** Opens the diary selector of the post screen, taps the diary and OK. */
    private static void pickDiary(FeedPostActivity post, String diary) throws Exception {
        // Tapping the selection label opens a dialog; the wait requires that dialog's group_list,
        // not just any dialog.
        post.findViewById(R.id.groupSelectionTV).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.group_list) != null, 2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView diaries = (ListView) dialog.findViewById(R.id.group_list);
        int position = -1;
        // The loop does not stop at the first match, so the last row whose texts contain the name
        // is picked; -1 stays when none does.
        for (int i = 0; i < diaries.getAdapter().getCount(); i++) {
            if (texts(diaries.getAdapter().getView(i, null, diaries)).contains(diary)) {
                position = i;
            }
        }
        assertTrue("offers " + diary, position >= 0);
        // The row is selected by position, then OK confirms the choice.
        shadowOf(diaries).performItemClick(position);
        dialog.findViewById(R.id.ok).performClick();
        // Once the choice is applied, the label shows exactly the chosen diary's name.
        assertTrue(Host.waitFor(() -> ((TextView) post.findViewById(R.id.groupSelectionTV)).getText()
                .toString().equals(diary), 2));
    }

    private static Feed_HomeScreen home(MainActivity main) throws Exception {
        // Waits until the content frame holds the home screen, then until its view exists, since
        // rows reads views from it.
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof Feed_HomeScreen, 10));
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(Host.waitFor(() -> home.getView() != null, 5));
        return (Feed_HomeScreen) home;
    }

    private static List<String> rows(Feed_HomeScreen home) {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) home.getView().findViewById(R.id.myList);
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list instead of failing, which lets callers poll before
        // the feed is bound.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Header and footer views are skipped, so each entry is the text of one feed row.
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                rows.add(texts(adapter.getView(i, null, list)));
            }
        }
        return rows;
    }

    /** The texts of the home feed's row holding the text, or "" when no row holds it. */
    private static String rowWith(Feed_HomeScreen home, String text) {
        for (String row : rows(home)) {
            if (row.contains(text)) {
                return row;
            }
        }
        return "";
    }

    /** The home feed's row holding the text, built by the adapter with its buttons wired. */
    private static View row(Feed_HomeScreen home, String text) {
        ListView list = (ListView) home.getView().findViewById(R.id.myList);
        List<String> rows = rows(home);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /**
     * Joins every visible, non-empty text under the view, one per line; a row showing "Rahul
     * Verma" and "in 1 diary" gives "Rahul Verma\nin 1 diary\n".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view stops the walk, so text inside a hidden container is never collected; that
        // is how a gone "Uploading…" label drops out of a row.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited in order, depth first, so the joined text follows the layout's
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
