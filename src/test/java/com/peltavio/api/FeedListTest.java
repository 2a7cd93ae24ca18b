/*
 * Asks FeedLoadHandler for feeds from the stub server and records which OnFeedLoadListener method
 * answered and with which posts. download() hands a started LoginActivity to the handler as its
 * context. It then turns the main looper until the listener counts down its latch or 30 seconds
 * pass. query() uses a LinkedHashMap so the keys keep the order they are put in, and the server's
 * data is reset before each test.
 */
package com.peltavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltavio.activities.LoginActivity;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedPoll;
import com.peltavio.myinterface.OnFeedLoadListener;
import com.peltavio.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.peltavio.PeltavioTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The feed list as the feed screens ask for it (FeedLoadHandler.onFeedDownload with the keys
 * carrying their own separators) against the stub server's seed posts.
 */
@RunWith(PeltavioTestRunner.class)
public class FeedListTest {

    /**
     * Written by the listener and read by the test. JUnit makes a new instance for each test, so
     * both start empty.
     */
    private final List<Feed> loaded = new ArrayList<>();
    private String callback;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetData() {
        StubServer.reset();
    }

    @Test
    public void pollListHoldsOnlyPollsWithTheirVotes() throws Exception {
        // Asks for type "poll" with no favourites filter, position 0 and the whole list, as user
        // 7. A DATA_LOAD request must answer through onLoadFeed.
        download(query("poll", "no", "0", "all", "7"), FeedLoadHandler.DATA_LOAD);

        assertEquals("onLoadFeed", callback);
        assertEquals(1, loaded.size());
        Feed poll = loaded.get(0);
        assertEquals(76, poll.getFeedTypeIndicator());
        List<FeedPoll> options = poll.getFeedPollList();
        assertEquals(3, options.size());
        assertEquals("Thursday", options.get(1).getOption());
        // User 7 cast the one vote for Thursday, so that option counts it and marks it as voted by
        // the current user.
        assertEquals("1", options.get(1).getPollOptionSelectedCount());
        assertEquals("1", options.get(1).getVotedByCurrentUser());
        assertEquals("7", options.get(1).getPollUsers().get(0).getUserID());
    }

    @Test
    public void loadMoreGivesTheOlderPostsAfterTheLastOne() throws Exception {
        Map<String, String> items = query("all", "no", "5", "bottom", "1");
        // Replaces the default limit of 12; a LinkedHashMap keeps an existing key in its original
        // position.
        items.put("&limit=", "2");
        // Starting after post 5 and moving toward the bottom gives the next two older posts, 4 and
        // 3, through onFeedLoadMore.
        download(items, FeedLoadHandler.LOAD_MORE);

        assertEquals("onFeedLoadMore", callback);
        assertEquals(2, loaded.size());
        assertEquals("4", loaded.get(0).getFeedID());
        assertEquals("3", loaded.get(1).getFeedID());
    }

    @Test
    public void aUserSeesOnlyThePostsOfTheirDiaries() throws Exception {
        // The office manager is only in the staff room diary.
        download(query("all", "no", "0", "all", "3"), FeedLoadHandler.DATA_LOAD);

        assertEquals(1, loaded.size());
        assertEquals("announcement", loaded.get(0).getFeedType());
    }

    @Test
    public void favouritesListHoldsTheUsersFavouritesOnly() throws Exception {
        // feed_fav "yes" for user 5 is expected to give only post 1, marked as a favourite.
        download(query("all", "yes", "0", "all", "5"), FeedLoadHandler.DATA_LOAD);

        assertEquals(1, loaded.size());
        assertEquals("1", loaded.get(0).getFeedID());
        assertEquals("yes", loaded.get(0).getIsFavourite());
    }

    /**
     * Keys in the order the feed screens put them, each carrying its own "=" and "&".
     */
    private static Map<String, String> query(String type, String fav, String position, String feedPosition,
                                             String userId) {
        Map<String, String> items = new LinkedHashMap<>();
        items.put("feed_type=", type);
        items.put("&group_id=", "all");
        items.put("&school_id=", "1");
        items.put("&feed_fav=", fav);
        items.put("&position_feed_id=", position);
        items.put("&user_id=", userId);
        items.put("&feed_position=", feedPosition);
        items.put("&limit=", "12");
        return items;
    }

    private void download(Map<String, String> items, int requestType) throws InterruptedException {
        // setup() creates, starts and resumes the activity before it is handed to the handler.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final CountDownLatch done = new CountDownLatch(1);
        // The request type chooses which listener method the tests expect to answer.
        FeedLoadHandler.getInstance(activity).onFeedDownload(items, false, new OnFeedLoadListener() {
            @Override
            public void onLoadFeed(ArrayList<Feed> mData) {
                answer("onLoadFeed", mData);
            }

            @Override
            public void onFeedRefresh(ArrayList<Feed> mData) {
                answer("onFeedRefresh", mData);
            }

            @Override
            public void onFeedLoadMore(ArrayList<Feed> mData) {
                answer("onFeedLoadMore", mData);
            }

            @Override
            public void onFailure(String status) {
                answer("onFailure", null);
            }

            private void answer(String name, ArrayList<Feed> data) {
                callback = name;
                // onFailure passes null, so only the callback name is kept.
                if (data != null) {
                    loaded.addAll(data);
                }
                done.countDown();
            }
        }, requestType);
        long end = System.currentTimeMillis() + 30000;
        // Waits in 50 ms slices and idles the main looper between them, so results posted there
        // get delivered.
        while (!done.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test, rather than letting it hang, if no listener method was called within 30
        // seconds.
        assertTrue("no answer from the feed list request", done.getCount() == 0);
    }
}
