package com.peltavio.trakkerz.viewmember.deletemember;

/**
 * Removes a member for a RemoveMemberView.
 */
public interface RemoveMemberPresenter {

    void RemoveMemberById(String groupId, String personId, String deleteId);

    void onDestroy();
}
