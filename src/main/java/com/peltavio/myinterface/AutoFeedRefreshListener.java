package com.peltavio.myinterface;

/**
 * Lets the visible feed screen react when the activity asks for a feed refresh.
 */
public interface AutoFeedRefreshListener {
    void onRefresh();

    void onRefreshAllFeed();
}
