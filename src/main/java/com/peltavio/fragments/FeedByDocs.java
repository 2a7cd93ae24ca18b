package com.peltavio.fragments;

import com.peltavio.R;

/**
 * The posts with an attached document, from every diary.
 */
public class FeedByDocs extends FeedListByKind {

    @Override
    protected String getFeedType() {
        return "file";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.feed_docs_title_txt);
    }
}
