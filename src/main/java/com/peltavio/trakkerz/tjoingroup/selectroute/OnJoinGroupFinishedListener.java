package com.peltavio.trakkerz.tjoingroup.selectroute;

/**
 * Outcome of JoinGroupInteractor.joinGroup: exactly one of these is called.
 */
public interface OnJoinGroupFinishedListener {

    void onError(String message);

    void onSuccess();
}
