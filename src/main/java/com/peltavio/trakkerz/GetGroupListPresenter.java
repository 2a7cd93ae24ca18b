package com.peltavio.trakkerz;

import java.util.List;

/**
 * Loads the groups of a Trakkerz person and polls the trip status of those groups.
 */
public interface GetGroupListPresenter {

    void getGroupList(String personId);

    void getTripStatusByGroupIds(List<String> groupIds);

    void onDestroy();
}
