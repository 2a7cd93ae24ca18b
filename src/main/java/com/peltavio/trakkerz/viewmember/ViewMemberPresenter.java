package com.peltavio.trakkerz.viewmember;

/**
 * Loads the members of a group for a ViewMemberView.
 */
public interface ViewMemberPresenter {

    void GetMembersByGroupId(String GroupId);

    void onDestroy();
}
