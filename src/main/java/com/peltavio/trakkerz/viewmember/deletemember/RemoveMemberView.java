package com.peltavio.trakkerz.viewmember.deletemember;

/**
 * A screen that removes a member from a group.
 */
public interface RemoveMemberView {

    void showProgress();

    void hideProgress();

    void showDeleteMemberError(String message);

    void showDeleteMemberSuccess(String message);
}
