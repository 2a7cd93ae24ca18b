/*
 * Builds FeedAdapter rows for hand-made Feed objects against a MainActivity that is created but
 * never started, then reads which blocks each row shows and the text they hold. The @Before step
 * sets the static MainActivity.mAct and saves a login as user 2 of type 4, the same profile IDs
 * every feed() post carries. A third test calls the static fileUrl helper directly.
 */
package com.peltavio.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedEvent;
import com.peltavio.bean.FeedPoll;
import com.peltavio.bean.LoginData;
import com.peltavio.util.AppInfoInPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.peltavio.PeltavioTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * How a feed row picks its content from the kind of post, and what a post still waiting in the
 * offline queue offers. The MainActivity is only built, not started.
 */
@RunWith(PeltavioTestRunner.class)
public class FeedAdapterTest {

    /**
     * Kept in step with the first four rows of the first test: row i is expected to show BLOCKS[i]
     * and hide every other entry.
     */
    private static final int[] BLOCKS = {R.id.typeLabelTV, R.id.eventLayout, R.id.pollLayout, R.id.fileLayout};

    private MainActivity activity;

    @Before
    public void logIn() {
        activity = Robolectric.buildActivity(MainActivity.class).get();
        MainActivity.mAct = activity;
        LoginData login = new LoginData();
        login.setMessage("1");
        login.setUserID("2");
        login.setUserTypeID("4");
        AppInfoInPreference.saveToPrefLoginDetailsObject(login, activity);
    }

    @Test
    public void eachRowShowsTheBlockOfItsKindAndAnUnknownKindOnlyItsText() {
        Feed event = feed("event", "");
        FeedEvent details = new FeedEvent();
        details.setTitle("Parent-teacher meeting");
        details.setStartDate("2026-12-20");
        details.setStartTime("10:00 AM");
        event.setFeedEventList(new ArrayList<>(Collections.singletonList(details)));
        Feed poll = feed("poll", "Which day?");
        FeedPoll option = new FeedPoll();
        option.setOption("Tuesday");
        option.setPollOptionSelectedCount("2");
        poll.setFeedPollList(new ArrayList<>(Collections.singletonList(option)));
        Feed file = feed("file", "Fees");
        // A File built from a web address; the row is expected to show only its last path part,
        // fees.pdf.
        file.setFilePath(new File("https://www.school-portal.example/filelibrary/fees.pdf"));

        View[] rows = rows(feed("announcement", "Holiday"), event, poll, file, feed("quiz", "Question"));

        // Only rows 0 to 3 are checked here. The quiz row at index 4 is of a kind with no block of
        // its own, so it is checked separately below.
        for (int i = 0; i < 4; i++) {
            for (int b = 0; b < BLOCKS.length; b++) {
                assertEquals("row " + i + " block " + b, b == i ? View.VISIBLE : View.GONE,
                        rows[i].findViewById(BLOCKS[b]).getVisibility());
            }
        }
        // The event row joins start date and start time with one space. The poll row gives each
        // option a bullet, two spaces and its vote count in brackets.
        assertEquals("2026-12-20 10:00 AM", text(rows[1], R.id.eventDateTV));
        assertEquals("• Tuesday  (2 votes)", text(rows[2], R.id.pollOptionsTV));
        assertEquals("fees.pdf", text(rows[3], R.id.fileNameTV));
        for (int id : BLOCKS) {
            assertEquals(View.GONE, rows[4].findViewById(id).getVisibility());
        }
        assertEquals("Question", text(rows[4], R.id.messageTV));
    }

    @Test
    public void aQueuedPostOffersNoActionsUntilItIsUploaded() {
        Feed queued = feed("post", "Sent while offline");
        // The queued post gets a negative ID and the offline flag. The posted copy keeps ID 9 from
        // feed().
        queued.setFeedID("-111");
        queued.setOfflineFeed(true);
        Feed posted = feed("post", "Sent");

        View[] rows = rows(queued, posted);

        for (int id : new int[]{R.id.editIV, R.id.deleteIV, R.id.shareIV}) {
            assertEquals(View.GONE, rows[0].findViewById(id).getVisibility());
            assertEquals(View.VISIBLE, rows[1].findViewById(id).getVisibility());
        }
        // In place of a posting time, the queued row shows the uploading text from resources.
        assertEquals(activity.getString(R.string.feed_uploading_txt), text(rows[0], R.id.postedTimeTV));
    }

    @Test
    public void aServerFileGetsItsAddressBackAndALocalFileKeepsItsPath() {
        // File collapses the double slash after the scheme, so fileUrl is expected to put it back.
        // A plain local path is expected to stay as it is.
        assertEquals("https://www.school-portal.example/filelibrary/fee_schedule.pdf",
                FeedAdapter.fileUrl(new File("https://www.school-portal.example/filelibrary/fee_schedule.pdf")));
        assertEquals("/storage/emulated/0/Download/a.pdf",
                FeedAdapter.fileUrl(new File("/storage/emulated/0/Download/a.pdf")));
    }

    private View[] rows(Feed... feeds) {
        ArrayList<Feed> list = new ArrayList<>();
        Collections.addAll(list, feeds);
        ListView listView = new ListView(activity);
        // Each call builds its own adapter and ListView, so rows from different calls share
        // nothing. Passing null as the view to reuse asks for a new row every time.
        FeedAdapter adapter = new FeedAdapter(activity, list, listView, false);
        View[] rows = new View[feeds.length];
        for (int i = 0; i < feeds.length; i++) {
            rows[i] = adapter.getView(i, null, listView);
        }
        return rows;
    }

    /** A post by the logged-in teacher. */
    private static Feed feed(String type, String text) {
        Feed feed = new Feed();
        feed.setFeedID("9");
        feed.setFeedType(type);
        feed.setPostedMessage(text);
        feed.setProfileID("2");
        feed.setProfileTypeID("4");
        feed.setProfileName("Rahul Verma");
        feed.setLikeCount("0");
        feed.setGroupCount("1");
        feed.setIsFavourite("no");
        feed.setFeedLikedByLoggedInUser("no");
        return feed;
    }

    /**
     * Throws a ClassCastException if the id does not name a TextView in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
