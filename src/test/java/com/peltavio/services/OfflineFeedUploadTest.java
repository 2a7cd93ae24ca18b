/*
 * Sends a poll post that was queued offline to the stub server through
 * OfflineDataSyncService.uploadFeedV1 and checks the feed handed back. Sending the same queued
 * post twice, under the same unique offline identification, must give back one feed id, so the
 * server stores the post only once. The server starts once per class and its data is reset before
 * each test.
 */
package com.peltavio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltavio.activities.LoginActivity;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedPoll;
import com.peltavio.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.peltavio.PeltavioTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A post queued offline by FeedPostActivity, sent by OfflineDataSyncService.uploadFeedV1 to
 * /api/feed_save2 (the home screen's upload of pending posts).
 */
@RunWith(PeltavioTestRunner.class)
public class OfflineFeedUploadTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetData() {
        StubServer.reset();
    }

    @Test
    public void aQueuedPollSentTwiceIsStoredOnce() throws Exception {
        // Each upload builds a fresh queued Feed with the same unique offline identification. Only
        // that identification links the two sends.
        Feed first = upload(queuedPoll());
        Feed second = upload(queuedPoll());

        // The returned feed is marked as no longer offline. Its poll options come back in the
        // order they were queued.
        assertFalse(first.isOfflineFeed());
        assertEquals("uid-42", first.getUniqueOfflineIdentification());
        assertEquals(2, first.getFeedPollList().size());
        assertEquals("Yes", first.getFeedPollList().get(0).getOption());
        // Equal feed ids show that the second send was matched to the first rather than stored as
        // a new post.
        assertEquals(first.getFeedID(), second.getFeedID());
    }

    private static Feed queuedPoll() {
        Feed feed = new Feed();
        feed.setOfflineFeed(true);
        feed.setUniqueOfflineIdentification("uid-42");
        feed.setDeviceID("device-1");
        feed.setFeedID("-111");
        feed.setFeedType("poll");
        feed.setPostedMessage("Shall we go to the museum?");
        feed.setPostedOnGroupID(new ArrayList<>(Collections.singletonList("2")));
        List<FeedPoll> options = new ArrayList<>();
        for (String o : Arrays.asList("Yes", "No")) {
            FeedPoll poll = new FeedPoll();
            poll.setOption(o);
            options.add(poll);
        }
        feed.setFeedPollList(options);
        return feed;
    }

    private Feed upload(Feed queued) throws InterruptedException {
        // A real activity is built only to serve as the Context the sync service needs.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A one-element array and a latch carry the callback's feed back to the test thread.
        final Feed[] posted = new Feed[1];
        final CountDownLatch done = new CountDownLatch(1);
        OfflineDataSyncService.getInstance(activity).uploadFeedV1("2", Collections.singletonList(queued),
                new OfflineDataSyncService.NotifyListAdapter() {
                    @Override
                    public void onFeedUploadComplete(Feed mFeed, String uniqueOfflineId) {
                        posted[0] = mFeed;
                        done.countDown();
                    }
                });
        // The main looper is idled between 50 ms waits so work posted to the main thread can run
        // while the test waits. The loop ends at the callback or after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!done.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without this check, a timeout would return null and fail later with a less clear error.
        assertTrue("the post was not uploaded", done.getCount() == 0);
        return posted[0];
    }
}
