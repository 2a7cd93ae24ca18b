package com.peltavio.myinterface;

import com.peltavio.bean.User;

import java.util.List;

/**
 * Callback for a list of users (search results, event/poll participants, likers).
 */
public interface OnSearchUserListener {
    void onLoadSearchUserResult(List<User> userList);

    void onFailure();
}
