package com.peltavio.trakkerz;

import com.peltavio.vModel.Group;
import com.peltavio.vModel.OpenTrip;
import java.util.List;

/**
 * The group list screen as GetGroupListPresenter sees it.
 */
public interface GroupListView {

    void showProgress();

    void hideProgress();

    void showGroupListError(String message);

    void updateGroupsByTripStatusError(String message);

    void showExitGroupError(String message);

    void showGroups(List<Group> groupList);

    /**
     * tripList holds one trip per group id sent, in the same order.
     */
    void updateGroupsByTripStatus(List<OpenTrip> tripList);

    void groupExited();
}
