package com.peltavio.myinterface;

import com.peltavio.bean.Feed;

import java.util.ArrayList;

/**
 * Callbacks for a feed download: first load, pull-to-refresh and load-more.
 */
public interface OnFeedLoadListener {
    void onLoadFeed(ArrayList<Feed> mData);

    void onFeedRefresh(ArrayList<Feed> mData);

    void onFeedLoadMore(ArrayList<Feed> mData);

    void onFailure(String status);
}
