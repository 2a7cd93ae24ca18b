package com.peltavio.trakkerz;

/**
 * Takes a person out of a group. confirm is 0 on the first attempt and 1 when the user has confirmed what the server asked about.
 */
public interface ExitGroupInteractor {

    void exitGroup(String personId, String groupId, int confirm, OnExitGroupFinishedListener listener);
}
