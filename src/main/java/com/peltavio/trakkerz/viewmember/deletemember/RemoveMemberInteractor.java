package com.peltavio.trakkerz.viewmember.deletemember;

/**
 * Removes a member (deleteId) from a group on behalf of personId.
 */
public interface RemoveMemberInteractor {

    void RemoveMemberById(String groupId, String personId, String deleteId, OnMemberDeleteFinishedListener OnMemberDeleteFinishedListener);
}
