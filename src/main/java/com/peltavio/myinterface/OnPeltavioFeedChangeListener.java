package com.peltavio.myinterface;

import com.peltavio.bean.Feed;

/**
 * Notified when a feed is deleted or changed, so every open feed list can update itself.
 */
public interface OnPeltavioFeedChangeListener {
    void onFeedDelete(String mFeedId);

    void onFeedChange(String mFeedId, Feed mFeed);
}
