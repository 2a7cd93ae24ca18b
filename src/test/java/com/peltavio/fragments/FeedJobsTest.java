/*
 * Drives the app's feed screens end to end under Robolectric against a stub server that each test
 * starts from seeded data. Each test logs in through Host, reaches a screen through the drawer,
 * the sort popup or a tapped row, and waits on Host.waitFor until lists, dialogs or files appear.
 * Rows are read by having the list's adapter rebuild each item and collecting its visible text, so
 * buttons on those rebuilt views are wired and can be tapped. Writes such as likes, votes,
 * answers, comments and deletions are checked a second time from a later screen, after settle()
 * gives background requests time to reach the server.
 */
package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.api.ApiHandler;
import com.peltavio.customview.DiariesDialogFragment;
import com.peltavio.customview.EventInteractionDialogFragment;
import com.peltavio.customview.EventUserListDialogFragment;
import com.peltavio.customview.PollInteractionDialogFragment;
import com.peltavio.customview.PollUserListDialogFragment;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed jobs (lists of posts, comments, likes, events and polls) as a user does them: logged in
 * through the program's own screens against the stub server, reaching each screen from the
 * drawer, the sort menu or a feed row, and reading what is stored back through a later screen.
 */
@RunWith(PeltavioTestRunner.class)
public class FeedJobsTest {

    /**
     * Post texts from the stub server's seed data. Rows are found by substring, and the first row
     * containing the text wins, so each text must appear in only one post's row.
     */
    private static final String ANNOUNCEMENT = "School reopens on Monday";
    private static final String TEACHERS_POST = "Great work on the fractions test";
    private static final String EVENT = "Parent-teacher meeting";
    private static final String POLL = "Which day suits the maths club best?";
    private static final String PHOTOS = "Science fair, stall 4";
    private static final String DOCUMENT = "Fee schedule for the new term";
    private static final String VIDEO = "How to draw a number line";

    /**
     * The server runs once for the whole class; only its data is reset between tests.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void seedData() {
        // Restores the seed data, so a like, vote, answer, comment or deletion made by one test
        // never shows up in the next.
        StubServer.reset();
    }

    // ---------------------------------------------------------------- F: feed lists

    @Test
    public void homeFeedShowsTheNewestPageAndLoadsOlderPostsAtTheEnd() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = screen(main, Feed_HomeScreen.class);
        // The saved feed may appear before the server answers, so the page size is only counted
        // after the refresh spinner stops.
        awaitServerAnswer(home);
        List<String> firstPage = rows(list(home));
        // The first page holds seven rows, and the newest post comes first; the eighth and oldest
        // post arrives only with the next page.
        assertEquals(7, firstPage.size());
        assertTrue(firstPage.get(0).contains(VIDEO));
        assertFalse("the oldest post is on the next page", contains(firstPage, ANNOUNCEMENT));

        // Reaching the last row asks for the next page, which adds the one remaining post, for
        // eight rows in all.
        scrollToEnd(list(home));

        assertTrue(showsRow(home, ANNOUNCEMENT));
        assertEquals(8, rows(list(home)).size());
    }

    @Test
    public void pickingADateRangeListsOnlyThatDaysPosts() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        sortBy(main, R.id.feed_time);
        // The sort popup's time item opens the date-filtered feed, which first lists every post.
        FeedByDate byDate = screen(main, FeedByDate.class);
        assertTrue(showsRow(byDate, VIDEO));

        // The announcement was posted three days ago, the next post two days ago.
        LocalDate day = LocalDate.now().minusDays(3);
        // tr1 and tr2 are the start and end of the range; giving both the same day restricts the
        // list to that one day.
        pickDate(main, byDate.getView().findViewById(R.id.tr1), day);
        pickDate(main, byDate.getView().findViewById(R.id.tr2), day);

        assertTrue(Host.waitFor(() -> rows(list(byDate)).size() == 1, 10));
        assertTrue(rows(list(byDate)).get(0).contains(ANNOUNCEMENT));
        // The range label is shown as two-digit day, two-digit month and four-digit year joined by
        // dashes, so day 7 of month 9 reads "07-09-" followed by the year.
        assertTrue(texts(byDate.getView()).contains(String.format("%02d-%02d-%d",
                day.getDayOfMonth(), day.getMonthValue(), day.getYear())));

        // A range with no posts empties the list.
        LocalDate empty = LocalDate.now().minusDays(30);
        pickDate(main, byDate.getView().findViewById(R.id.tr1), empty);
        settle(); // the first pick loads the range up to three days ago
        pickDate(main, byDate.getView().findViewById(R.id.tr2), empty);
        assertTrue(Host.waitFor(() -> rows(list(byDate)).isEmpty(), 10));
        assertTrue(texts(byDate.getView()).contains(main.getString(R.string.no_feed_txt)));

        // Scrolling the empty list to its end shows the load-more footer, which ends again.
        scrollToEnd(list(byDate));
        // An empty filtered list still has its footer, so reaching its end shows the spinner.
        assertEquals(View.VISIBLE, loadMoreFooter(list(byDate)).getVisibility());
        // The footer is hidden again once a second of simulated time has passed.
        Host.passTime(1000);
        assertEquals(View.GONE, loadMoreFooter(list(byDate)).getVisibility());
    }

    @Test
    public void aDiaryFromViewDiaryListsOnlyThatDiarysPosts() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        // drawerItem finds the drawer entry by its visible label, so the label comes from the same
        // string resource the app uses.
        Host.drawerItem(main, main.getString(R.string.view_diary)).performClick();
        Diary_Listing diaries = screen(main, Diary_Listing.class);
        ListView groups = (ListView) diaries.getView().findViewById(R.id.groupListView);
        // The diary list fills from the server, so the test waits before tapping a row.
        assertTrue(Host.waitFor(() -> row(groups, "Class 5 A") != null, 10));
        row(groups, "Class 5 A").performClick();

        FeedByDiary diary = screen(main, FeedByDiary.class);
        assertTrue(showsRow(diary, TEACHERS_POST));
        List<String> rows = rows(list(diary));
        // Only posts shared to Class 5 A appear: the document and the event do, while the poll and
        // the video, which belong to other diaries, do not.
        assertTrue(contains(rows, DOCUMENT) && contains(rows, EVENT));
        assertFalse(contains(rows, POLL) || contains(rows, VIDEO));
    }

    @Test
    public void eventsListsOnlyTheEventWithItsTimes() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.events)).performClick();
        FeedByEvents events = screen(main, FeedByEvents.class);

        assertTrue(showsRow(events, EVENT));
        List<String> rows = rows(list(events));
        assertEquals(1, rows.size());
        // The single event row shows its start and end times joined by an en dash.
        assertTrue(rows.get(0).contains("2026-12-20 10:00 AM – 2026-12-20 12:00 PM"));
    }

    @Test
    public void announcementsListTheStaffRoomAnnouncement() throws Exception {
        // The office manager is in the staff room diary only.
        MainActivity main = Host.logIn("staff", "staff123");
        Host.drawerItem(main, main.getString(R.string.announcements)).performClick();
        FeedByAnnouncements announcements = screen(main, FeedByAnnouncements.class);

        assertTrue(showsRow(announcements, ANNOUNCEMENT));
        assertEquals(1, rows(list(announcements)).size());
        // The row carries the post type's label as well as its text.
        assertTrue(rows(list(announcements)).get(0).contains("Announcement"));
    }

    @Test
    public void pollsListThePollWithItsVotes() throws Exception {
        MainActivity main = Host.logIn("student", "student123");
        Host.drawerItem(main, main.getString(R.string.polls)).performClick();
        FeedByPoll polls = screen(main, FeedByPoll.class);

        assertTrue(showsRow(polls, POLL));
        assertEquals(1, rows(list(polls)).size());
        // The feed row shows each option with its vote count after two spaces.
        assertTrue(rows(list(polls)).get(0).contains("Thursday  (1 vote)"));
    }

    @Test
    public void photoGalleryListsOnlyThePhotoPost() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.photo_gallry)).performClick();
        FeedByPhoto photos = screen(main, FeedByPhoto.class);

        assertTrue(showsRow(photos, PHOTOS));
        assertEquals(1, rows(list(photos)).size());
        // The row shows the first photo, and the remaining count appears as "+1 more".
        assertTrue("the second photo is counted", rows(list(photos)).get(0).contains("+1 more"));
    }

    @Test
    public void documentsFromTheSortMenuListOnlyTheFilePost() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        sortBy(main, R.id.post_type_doc);
        FeedByDocs docs = screen(main, FeedByDocs.class);

        assertTrue(showsRow(docs, DOCUMENT));
        assertEquals(1, rows(list(docs)).size());
        // A file post's row shows the attached file name.
        assertTrue(rows(list(docs)).get(0).contains("fee_schedule.txt"));
    }

    @Test
    public void aStarredPostIsListedInFavourites() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = screen(main, Feed_HomeScreen.class);
        assertTrue(showsRow(home, VIDEO));
        // The star belongs to a row rebuilt by the adapter, but its click handler acts on the same
        // post as the row on screen.
        row(list(home), VIDEO).findViewById(R.id.favouriteIV).performClick();
        // The favourite request must reach the server before the favourites screen loads its list.
        settle();

        Host.drawerItem(main, main.getString(R.string.group_fav)).performClick();
        Feed_Favorites favourites = screen(main, Feed_Favorites.class);
        assertTrue(showsRow(favourites, VIDEO));
        assertEquals(1, rows(list(favourites)).size());
    }

    @Test
    public void aNotificationAboutAPostOpensThatSinglePost() throws Exception {
        // A parent answers the event invitation, which tells its author.
        MainActivity parent = Host.logIn("parent", "parent123");
        // The event answer is sent straight through ApiHandler rather than the UI, so the teacher
        // will have a notification to open.
        Map<String, String> answer = new HashMap<>();
        answer.put("user_id", "5");
        answer.put("feed_id", "3");
        answer.put("option_id", "3");
        // A one-element array lets the anonymous listener record success, since only effectively
        // final locals can be captured; an empty onFailure means a failed send shows up only as
        // the wait timing out.
        final boolean[] sent = new boolean[1];
        ApiHandler.getInstance(parent).onSetEventOption(answer, new CommonStatusListener() {
            @Override
            public void onSuccess(String status) {
                sent[0] = true;
            }

            @Override
            public void onFailure(String status) {
            }
        });
        assertTrue(Host.waitFor(() -> sent[0], 10));

        // Logging in as the event's author shows the notification created by that answer.
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.notifications)).performClick();
        NotificationScreen notifications = screen(main, NotificationScreen.class);
        ListView notes = (ListView) notifications.getView().findViewById(R.id.notificationListView);
        // Notifications load from the server; the row is found by the name of the parent who
        // answered.
        assertTrue(Host.waitFor(() -> row(notes, "Priya Mehta") != null, 10));
        row(notes, "Priya Mehta").performClick();

        Feed_Single_View single = screen(main, Feed_Single_View.class);
        ListView one = (ListView) single.getView().findViewById(R.id.singleFeedListView);
        assertTrue(Host.waitFor(() -> row(one, EVENT) != null, 10));
        // The single-post screen lists that one post and nothing else.
        assertEquals(1, rows(one).size());
    }

    @Test
    public void aPhotoOpensFullScreenAndTheSwipedToPhotoDownloads() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = screen(main, Feed_HomeScreen.class);
        assertTrue(showsRow(home, PHOTOS));
        row(list(home), PHOTOS).findViewById(R.id.photoIV).performClick();

        Feed_Photo_FullScreen photo = screen(main, Feed_Photo_FullScreen.class);
        // The full-screen photo view hides the action bar, which may happen a moment after the
        // screen appears.
        assertTrue("full screen", Host.waitFor(() -> !main.getSupportActionBar().isShowing(), 2));
        ViewPager pager = (ViewPager) photo.getView().findViewById(R.id.pagerImageList);
        // The photo post has two images, and the pager opens on the first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // The file expected is for pager position 1, the photo swiped to.
        File second = new File(Environment.getExternalStorageDirectory(), "Peltavio/Images/peltavio1.png");
        // Without the storage permission the tap asks for it and saves nothing.
        photo.getView().findViewById(R.id.downLoadIV).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // This waits out a full second so that any save would have finished; the result of the
        // wait is ignored.
        Host.waitFor(() -> false, 1);
        assertFalse(second.exists());

        // Once the permission is granted, the same tap saves the current photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo.getView().findViewById(R.id.downLoadIV).performClick();
        assertTrue(Host.waitFor(second::isFile, 10));
        // Only the page being shown is downloaded, so no file exists for position 0.
        assertFalse(new File(second.getParentFile(), "peltavio0.png").exists());
    }

    @Test
    public void aDiaryPickedFromTheSortMenuShowsThatDiarysFeed() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        sortBy(main, R.id.feed_diary);
        // The diary picker is a dialog fragment found under the tag "DialogDiaryList".
        DialogDiaryList picker = dialog(main, "DialogDiaryList", DialogDiaryList.class);
        ListView diaries = (ListView) picker.getView().findViewById(R.id.group_list);
        // The teacher belongs to three diaries, and the list fills from the server.
        assertTrue(Host.waitFor(() -> rows(diaries).size() == 3, 10));
        // The click goes by the position of the row containing the name, as computed by index().
        shadowOf(diaries).performItemClick(index(diaries, "Mathematics Club"));

        FeedByDiary diary = screen(main, FeedByDiary.class);
        assertTrue(showsRow(diary, POLL));
        List<String> rows = rows(list(diary));
        assertEquals(2, rows.size());
        assertTrue(contains(rows, VIDEO));
        // The action bar title changes to the chosen diary's name.
        assertEquals("Mathematics Club", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aPostsDiaryCountOpensTheDiariesItWasSharedTo() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.announcements)).performClick();
        FeedByAnnouncements announcements = screen(main, FeedByAnnouncements.class);
        assertTrue(showsRow(announcements, ANNOUNCEMENT));
        View announcement = row(list(announcements), ANNOUNCEMENT);
        // The announcement was shared to two diaries, and the row shows that count as text.
        assertEquals("in 2 diaries", ((TextView) announcement.findViewById(R.id.diariesTV)).getText().toString());
        announcement.findViewById(R.id.diariesTV).performClick();

        // Tapping the count opens a dialog listing the diaries the post was shared to.
        DiariesDialogFragment shared = dialog(main, DiariesDialogFragment.TAG, DiariesDialogFragment.class);
        ListView diaries = (ListView) shared.getView().findViewById(R.id.group_list);
        assertTrue(Host.waitFor(() -> rows(diaries).size() == 2, 10));
        assertTrue(contains(rows(diaries), "Class 5 A") && contains(rows(diaries), "Staff Room"));
    }

    @Test
    public void aPostsFileOpensInTheViewerAndDownloads() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = screen(main, Feed_HomeScreen.class);
        assertTrue(showsRow(home, DOCUMENT));
        row(list(home), DOCUMENT).findViewById(R.id.fileLayout).performClick();

        // The file opens in a separate activity, which Host.next returns once it has been started.
        DocumentViewer viewer = Host.next(main, DocumentViewer.class, 5);
        assertNotNull(viewer);
        // The viewer receives the file's URL under the server's file library path.
        assertTrue(viewer.getIntent().getStringExtra("documentUrl").endsWith("/filelibrary/fee_schedule.txt"));
        viewer.findViewById(R.id.downloadIV).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "Peltavio/Media/Documents/fee_schedule.txt");
        // The "Saved to" toast marks a finished download, and only then is the file read back.
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to"), 10));
        // The saved bytes are the server's file content, decoded as UTF-8.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8)
                .startsWith("Fee schedule, term 2"));
    }

    // ---------------------------------------------------------------- C: comments, likes, events, polls

    @Test
    public void aCommentIsPostedReadBackAndDeleted() throws Exception {
        MainActivity main = Host.logIn("parent", "parent123");
        Feed_HomeScreen home = screen(main, Feed_HomeScreen.class);
        assertTrue(showsRow(home, TEACHERS_POST));
        Feed_Comments comments = openComments(main, home);
        ListView list = (ListView) comments.getView().findViewById(R.id.commentsList);
        // The seeded comment on the teacher's post shows once the list has loaded.
        assertTrue(Host.waitFor(() -> row(list, "Thank you, he worked hard for it.") != null, 10));

        ((EditText) comments.getView().findViewById(R.id.commentET)).setText("Signed and sent back.");
        comments.getView().findViewById(R.id.commentPostButton).performClick();
        // A posted comment appears in the list right away, before the server answers; settle then
        // lets the request reach the server.
        assertTrue(row(list, "Signed and sent back.") != null);
        settle();
        main.onBackPressed();

        // Read back from the server, then removed by its writer.
        Feed_Comments again = openComments(main, home);
        ListView list2 = (ListView) again.getView().findViewById(R.id.commentsList);
        // Two comments after reopening the screen show that the server kept the new one.
        assertTrue(Host.waitFor(() -> rows(list2).size() == 2, 10));
        View mine = row(list2, "Signed and sent back.");
        // The delete icon is visible on the comment the logged-in parent wrote.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.deleteCommentIV).getVisibility());
        mine.findViewById(R.id.deleteCommentIV).performClick();
        settle();
        main.onBackPressed();

        Feed_Comments third = openComments(main, home);
        ListView list3 = (ListView) third.getView().findViewById(R.id.commentsList);
        // After deletion, only the seeded comment is left on the server.
        assertTrue(Host.waitFor(() -> rows(list3).size() == 1, 10));
        assertTrue(rows(list3).get(0).contains("Thank you, he worked hard for it."));

        // Posted and deleted on the same screen, the comment is gone from the server too.
        ((EditText) third.getView().findViewById(R.id.commentET)).setText("See you at the meeting.");
        third.getView().findViewById(R.id.commentPostButton).performClick();
        settle();
        row(list3, "See you at the meeting.").findViewById(R.id.deleteCommentIV).performClick();
        settle();
        main.onBackPressed();
        Feed_Comments fourth = openComments(main, home);
        ListView list4 = (ListView) fourth.getView().findViewById(R.id.commentsList);
        // Waiting for one row and then checking again after settle() makes sure the deleted
        // comment does not come back with a later load.
        assertTrue(Host.waitFor(() -> rows(list4).size() == 1, 10));
        settle();
        assertEquals(1, rows(list4).size());
    }

    @Test
    public void theLikeCountListsWhoLikedThePost() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = screen(main, Feed_HomeScreen.class);
        assertTrue(showsRow(home, TEACHERS_POST));
        TextView likes = (TextView) row(list(home), TEACHERS_POST).findViewById(R.id.likeCountTV);
        // The seeded post has two likes, shown as a plain number that opens the list of likers.
        assertEquals("2", likes.getText().toString());
        likes.performClick();

        Feed_Like liked = screen(main, Feed_Like.class);
        ListView users = (ListView) liked.getView().findViewById(R.id.likeUserList);
        assertTrue(Host.waitFor(() -> rows(users).size() == 2, 10));
        assertTrue(contains(rows(users), "Priya Mehta") && contains(rows(users), "Anita Sharma"));
    }

    @Test
    public void aLikeCountsAtOnceAndIsKeptByTheServer() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen home = screen(main, Feed_HomeScreen.class);
        assertTrue(showsRow(home, DOCUMENT));
        View row = row(list(home), DOCUMENT);
        // The document post starts with no likes.
        assertEquals("0", ((TextView) row.findViewById(R.id.likeCountTV)).getText().toString());
        row.findViewById(R.id.likeIV).performClick();
        // The count rises to 1 on the open list without a reload.
        assertTrue(Host.waitFor(() -> "1".equals(likeCount(home, DOCUMENT)), 5));
        settle();
        // Logging out also empties the saved feed, so the reloaded count below can only come from
        // the server.
        logOut(main);

        MainActivity later = Host.logIn("teacher", "teacher123");
        Feed_HomeScreen reloaded = screen(later, Feed_HomeScreen.class);
        // The count on a fresh login shows that the server kept the like.
        assertTrue(Host.waitFor(() -> "1".equals(likeCount(reloaded, DOCUMENT)), 10));
    }

    @Test
    public void anEventAnswerShowsAndIsKeptByTheServer() throws Exception {
        // This parent has not yet answered the event, so the row offers the respond text.
        MainActivity main = Host.logIn("meera", "parent123");
        Host.drawerItem(main, main.getString(R.string.events)).performClick();
        FeedByEvents events = screen(main, FeedByEvents.class);
        assertTrue(showsRow(events, EVENT));
        View row = row(list(events), EVENT);
        assertTrue(texts(row).contains(main.getString(R.string.feed_event_respond_txt)));
        row.findViewById(R.id.eventRespondTV).performClick();

        EventInteractionDialogFragment answer = dialog(main, EventInteractionDialogFragment.TAG,
                EventInteractionDialogFragment.class);
        ListView options = (ListView) answer.getView().findViewById(R.id.optionList);
        // The event's three answer options load from the server into the dialog.
        assertTrue(Host.waitFor(() -> rows(options).size() == 3, 10));
        shadowOf(options).performItemClick(index(options, "Attending"));
        answer.getView().findViewById(R.id.closeButton).performClick();
        String answered = main.getString(R.string.feed_event_change_answer_txt);
        // Once the dialog closes, the row switches to the change-answer text.
        assertTrue(Host.waitFor(() -> texts(row(list(events), EVENT)).contains(answered), 5));
        settle();

        MainActivity later = Host.logIn("meera", "parent123");
        Host.drawerItem(later, later.getString(R.string.events)).performClick();
        FeedByEvents reloaded = screen(later, FeedByEvents.class);
        // The row must both exist and show the change-answer text, since a fresh login first lists
        // rows without waiting on a spinner.
        assertTrue(Host.waitFor(() -> row(list(reloaded), EVENT) != null
                && texts(row(list(reloaded), EVENT)).contains(answered), 10));
    }

    @Test
    public void whoIsComingListsTheParentWhoAccepted() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.events)).performClick();
        FeedByEvents events = screen(main, FeedByEvents.class);
        assertTrue(showsRow(events, EVENT));
        row(list(events), EVENT).findViewById(R.id.eventAttendeesTV).performClick();

        EventUserListDialogFragment coming = dialog(main, EventUserListDialogFragment.TAG,
                EventUserListDialogFragment.class);
        ListView users = (ListView) coming.getView().findViewById(R.id.group_list);
        // Only one invitee has accepted in the seed data.
        assertTrue(Host.waitFor(() -> rows(users).size() == 1, 10));
        assertTrue(rows(users).get(0).contains("Priya Mehta"));
    }

    @Test
    public void aPollVoteCountsAndIsKeptByTheServer() throws Exception {
        MainActivity main = Host.logIn("student", "student123");
        Host.drawerItem(main, main.getString(R.string.polls)).performClick();
        FeedByPoll polls = screen(main, FeedByPoll.class);
        assertTrue(showsRow(polls, POLL));
        row(list(polls), POLL).findViewById(R.id.pollVoteTV).performClick();

        PollInteractionDialogFragment vote = dialog(main, PollInteractionDialogFragment.TAG,
                PollInteractionDialogFragment.class);
        ListView options = (ListView) vote.getView().findViewById(R.id.pollOptionListView);
        // The poll's three options load into the vote dialog.
        assertTrue(Host.waitFor(() -> rows(options).size() == 3, 5));
        row(options, "Saturday").performClick();
        // The option row shows the option and its count on separate lines, because texts() ends
        // each TextView's text with a newline.
        assertTrue(contains(rows(options), "Saturday\n1 vote"));
        vote.getView().findViewById(R.id.done_button).performClick();
        // The feed row picks up the new count in its "option  (n vote)" form after the dialog is
        // closed.
        assertTrue(Host.waitFor(() -> texts(row(list(polls), POLL)).contains("Saturday  (1 vote)"), 5));
        settle();

        MainActivity later = Host.logIn("student", "student123");
        Host.drawerItem(later, later.getString(R.string.polls)).performClick();
        FeedByPoll reloaded = screen(later, FeedByPoll.class);
        assertTrue(Host.waitFor(() -> row(list(reloaded), POLL) != null
                && texts(row(list(reloaded), POLL)).contains("Saturday  (1 vote)"), 10));
    }

    @Test
    public void seeVotesListsWhoVoted() throws Exception {
        MainActivity main = Host.logIn("teacher", "teacher123");
        Host.drawerItem(main, main.getString(R.string.polls)).performClick();
        FeedByPoll polls = screen(main, FeedByPoll.class);
        assertTrue(showsRow(polls, POLL));
        row(list(polls), POLL).findViewById(R.id.pollVotersTV).performClick();

        PollUserListDialogFragment voters = dialog(main, PollUserListDialogFragment.TAG,
                PollUserListDialogFragment.class);
        ListView users = (ListView) voters.getView().findViewById(R.id.group_list);
        // One student has voted in the seed data, and the voters dialog lists only that student.
        assertTrue(Host.waitFor(() -> rows(users).size() == 1, 10));
        assertTrue(rows(users).get(0).contains("Ishaan Rao"));
    }

    @Test
    public void aPostDeletedInOneListLeavesEveryOpenListAndTheServer() throws Exception {
        // The school account may remove any post. Class 5 A's feed stays open under the gallery.
        MainActivity main = Host.logIn("admin", "admin123");
        Host.drawerItem(main, main.getString(R.string.view_diary)).performClick();
        Diary_Listing diaries = screen(main, Diary_Listing.class);
        ListView groups = (ListView) diaries.getView().findViewById(R.id.groupListView);
        assertTrue(Host.waitFor(() -> row(groups, "Class 5 A") != null, 10));
        row(groups, "Class 5 A").performClick();
        FeedByDiary diary = screen(main, FeedByDiary.class);
        // The diary feed is opened first, so it is still in place beneath the gallery when the
        // post is deleted.
        assertTrue(showsRow(diary, PHOTOS));
        Host.drawerItem(main, main.getString(R.string.photo_gallry)).performClick();
        FeedByPhoto gallery = screen(main, FeedByPhoto.class);
        assertTrue(showsRow(gallery, PHOTOS));

        row(list(gallery), PHOTOS).findViewById(R.id.deleteIV).performClick();
        // Deleting asks for confirmation in a dialog, which may appear a moment after the tap.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 2));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();

        assertTrue(Host.waitFor(() -> rows(list(gallery)).isEmpty(), 5));
        assertNotNull("the diary's feed is still open", diary.getView());
        // The diary's open list drops the deleted post without a reload, while its other posts
        // stay.
        assertFalse(contains(rows(list(diary)), PHOTOS));
        assertTrue(contains(rows(list(diary)), TEACHERS_POST));
        settle();

        MainActivity later = Host.logIn("admin", "admin123");
        Host.drawerItem(later, later.getString(R.string.photo_gallry)).performClick();
        FeedByPhoto reloaded = screen(later, FeedByPhoto.class);
        // A fresh gallery shows the empty-feed text, so the server removed the post too.
        assertTrue(Host.waitFor(() -> texts(reloaded.getView()).contains(later.getString(R.string.no_feed_txt)), 10));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs out from the drawer, which also empties the saved feed. */
    private static void logOut(MainActivity main) throws Exception {
        Host.drawerItem(main, main.getString(R.string.logout)).performClick();
        // Logging out finishes the main activity.
        assertTrue(Host.waitFor(main::isFinishing, 5));
        // The login screen it opens is left aside: the next login starts from the launcher.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
    }

    /**
     * Waits until the feed screen's pull-to-refresh spinner stops, which it does a second after
     * the server's answer is shown (the saved feed may show before it).
     */
    private static void awaitServerAnswer(Fragment feedScreen) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) feedScreen.getView().findViewById(R.id.refreshLayout);
        // Each poll advances the simulated clock by 100 ms, so the spinner's one-second delay can
        // elapse during the wait of up to 15.
        assertTrue(Host.waitFor(() -> {
            Host.passTime(100);
            return !refresh.isRefreshing();
        }, 15));
    }

    /** Lets requests the app sent in the background reach the server. */
    private static void settle() throws Exception {
        // The condition is never true, so the wait always runs its full timeout of one; the result
        // is ignored.
        Host.waitFor(() -> false, 1);
    }

    /**
     * The screen being shown is whichever fragment currently fills content_frame.
     */
    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The screen on top, once it is of the given kind and shows its views. */
    private static <T extends Fragment> T screen(MainActivity main, Class<T> type) throws Exception {
        // Requiring a view as well means the fragment has created its layout, so the ids looked up
        // later can be found.
        assertTrue("shows " + type.getSimpleName(),
                Host.waitFor(() -> type.isInstance(top(main)) && top(main).getView() != null, 10));
        return type.cast(top(main));
    }

    /**
     * Waits for a dialog fragment under the tag that is of the given type, has its view and is
     * showing. A missing fragment fails isInstance before getView is called.
     */
    private static <T extends DialogFragment> T dialog(MainActivity main, String tag, Class<T> type) throws Exception {
        assertTrue("shows " + type.getSimpleName(), Host.waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return type.isInstance(f) && f.getView() != null && ((DialogFragment) f).getDialog().isShowing();
        }, 10));
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private static ListView list(Fragment feedScreen) {
        // Every feed screen keeps its posts in a list with the id myList.
        return (ListView) feedScreen.getView().findViewById(R.id.myList);
    }

    private static boolean showsRow(Fragment feedScreen, String text) throws Exception {
        // Polls for up to 15 until a row containing the text appears.
        return Host.waitFor(() -> row(list(feedScreen), text) != null, 15);
    }

    /** The visible texts of each row, as the list's adapter builds it. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                rows.add(texts(adapter.getView(i, null, list)));
            }
        }
        return rows;
    }

    /**
     * Returns the position of the first row containing the text, or -1 when none does. The
     * position counts only non-header and non-footer rows, so it matches the adapter position that
     * row() uses when such rows come after the posts, as the load-more footer does.
     */
    private static int index(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** A row holding the text, built by the adapter with its buttons wired, or null. */
    private static View row(ListView list, String text) {
        int i = index(list, text);
        // A fresh view from the adapter has its click listeners set, so tests can tap its buttons.
        return i < 0 ? null : list.getAdapter().getView(i, null, list);
    }

    private static boolean contains(List<String> rows, String text) {
        for (String row : rows) {
            if (row.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives null while the post is not yet listed, which lets waitFor keep polling.
     */
    private static String likeCount(Fragment feedScreen, String post) {
        View row = row(list(feedScreen), post);
        return row == null ? null : ((TextView) row.findViewById(R.id.likeCountTV)).getText().toString();
    }

    /**
     * Example: a row with visible TextViews "Saturday" and "1 vote" gives "Saturday\n1 vote\n".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is invisible or gone is skipped along with all of its children, so hidden
        // labels never match.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, not even a newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The spinner of the list's load-more footer, its last row. */
    private static View loadMoreFooter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last item, and the spinner is the first child of its layout.
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    /** Scrolls the list to its last row, as a finger would. */
    private static void scrollToEnd(ListView list) {
        int count = list.getAdapter().getCount();
        // The list view itself is the scroll listener, so calling it directly stands in for a real
        // fling.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) list;
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // With 8 items this reports 3 visible rows starting at 5, so the last visible row is the
        // last item, as at the end of the list; a touch scroll followed by idle mimics one
        // gesture.
        scroll.onScroll(list, count - 3, 3, count);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps the action bar's sort button and the popup's item. */
    private static void sortBy(MainActivity main, int itemId) throws Exception {
        // The sort button opens a popup that lists menu items, and each is matched by item id
        // rather than by position.
        shadowOf(main).clickMenuItem(R.id.actionSort);
        assertTrue(Host.waitFor(() -> popup() != null && popup().isShowing(), 2));
        ListView items = (ListView) popup().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        // Fails loudly when the popup has no item with that id.
        throw new AssertionError("no such sort item");
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a date row of FeedByDate and the day in the picker that opens. */
    private static void pickDate(MainActivity main, View dateRow, LocalDate day) throws Exception {
        dateRow.performClick();
        // The picker is a fragment found under the tag "datepicker", and it may appear a moment
        // after the tap.
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("datepicker") != null, 2));
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("datepicker");
        // The picker takes a zero-based month while LocalDate gives 1 to 12, so month 3 is passed
        // as 2.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Waiting until the picker has closed lets the next pickDate find a new picker rather than
        // this one.
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("datepicker") == null, 2));
    }

    /** Taps the comment button of the teacher's post on the home list. */
    private static Feed_Comments openComments(MainActivity main, Feed_HomeScreen home) throws Exception {
        // After onBackPressed the home screen must be back on top before its row is tapped, or the
        // tap would go to a screen that is no longer shown.
        assertTrue(Host.waitFor(() -> top(main) == home, 5));
        row(list(home), TEACHERS_POST).findViewById(R.id.commentIV).performClick();
        return screen(main, Feed_Comments.class);
    }
}
