/*
 * Shows the shared kind-based feed list filtered to polls, requested as feed_type "poll", with a
 * resource title.
 */
package com.peltavio.fragments;

import com.peltavio.R;

/**
 * The polls of every diary.
 */
public class FeedByPoll extends FeedListByKind {

    @Override
    protected String getFeedType() {
        return "poll";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.polls);
    }
}
