package com.peltavio.trakkerz.viewmember.deletemember;

/**
 * Outcome of RemoveMemberInteractor.RemoveMemberById: exactly one of these is called.
 */
public interface OnMemberDeleteFinishedListener {

    void onMemberDeleteError(String error);

    void onMemberDeleteSuccess(String result);
}
