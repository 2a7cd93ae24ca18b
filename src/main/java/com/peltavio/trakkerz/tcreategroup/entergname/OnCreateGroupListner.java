package com.peltavio.trakkerz.tcreategroup.entergname;

/**
 * Outcome of CreateGroupIntractor.createGroup: exactly one of these is called.
 */
public interface OnCreateGroupListner {

    void onSuccess();

    void onError(String errorMessage);
}
