package com.peltavio.myinterface;

import com.peltavio.bean.FeedEvent;

import java.util.List;

/**
 * Callback that receives the options a user can choose for an event.
 */
public interface OnLoadEventOptionSelection {
    void onEventOptionLoad(List<FeedEvent> mData);
}
