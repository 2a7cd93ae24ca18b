package com.peltavio.trakkerz.viewmember;

/**
 * Fetches the members of a group.
 */
public interface ViewMemberInteractor {

    void GetMembersByGroupId(String GroupId, OnViewMemberListFinishedListener finishedListener);
}
