package com.peltavio.myinterface;

import com.peltavio.bean.Group;

import java.util.ArrayList;

/**
 * Callback for the diaries (groups) a feed was posted to.
 */
public interface DiaryLoadListener {
    void onSuccess(ArrayList<Group> mGroups);

    void onFailure(String status);
}
