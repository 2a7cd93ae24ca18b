package com.peltavio.adapter;

import static org.junit.Assert.assertEquals;

import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.io.File;

/**
 * How a feed row picks its content and reads what the feed parser gives it.
 */
@RunWith(PeltavioTestRunner.class)
public class FeedAdapterTest {

    @Test
    public void eachKindOfPostGetsItsOwnRowAndAnUnknownOneATextRow() {
        String[] types = {"post", "announcement", "event", "video", "photo", "poll", "link", "file", "quiz"};
        int[] rows = {FeedAdapter.ROW_POST, FeedAdapter.ROW_ANNOUNCEMENT, FeedAdapter.ROW_EVENT, FeedAdapter.ROW_VIDEO,
                FeedAdapter.ROW_PHOTO, FeedAdapter.ROW_POLL, FeedAdapter.ROW_LINK, FeedAdapter.ROW_FILE,
                FeedAdapter.ROW_POST};
        for (int i = 0; i < types.length; i++) {
            Feed feed = new Feed();
            feed.setFeedType(types[i]);
            assertEquals(types[i], rows[i], FeedAdapter.rowKind(feed));
        }
    }

    @Test
    public void aServerFileGetsItsAddressBackAndALocalFileKeepsItsPath() {
        assertEquals("https://www.school-portal.example/filelibrary/fee_schedule.pdf",
                FeedAdapter.fileUrl(new File("https://www.school-portal.example/filelibrary/fee_schedule.pdf")));
        assertEquals("/storage/emulated/0/Download/a.pdf",
                FeedAdapter.fileUrl(new File("/storage/emulated/0/Download/a.pdf")));
    }

    @Test
    public void anEventWithoutEndShowsOnlyItsStart() {
        FeedEvent event = new FeedEvent();
        event.setStartDate("2026-12-20");
        event.setStartTime("10:00 AM");
        event.setEndDate("");
        event.setEndTime("");

        assertEquals("2026-12-20 10:00 AM", FeedAdapter.eventTime(event));
    }
}
