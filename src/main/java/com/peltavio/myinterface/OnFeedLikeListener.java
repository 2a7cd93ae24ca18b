package com.peltavio.myinterface;

import java.util.Map;

/**
 * Callback with the parsed like status of a feed.
 */
public interface OnFeedLikeListener {
    void onFeedLikeSuccess(Map<String, String> mData);
}
