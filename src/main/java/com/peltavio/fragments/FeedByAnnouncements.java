/*
 * Shows the shared kind-based feed list filtered to announcement posts, requested as feed_type
 * "announcement", with a resource title.
 */
package com.peltavio.fragments;

import com.peltavio.R;

/**
 * The announcements of every diary.
 */
public class FeedByAnnouncements extends FeedListByKind {

    @Override
    protected String getFeedType() {
        return "announcement";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.announcements);
    }
}
