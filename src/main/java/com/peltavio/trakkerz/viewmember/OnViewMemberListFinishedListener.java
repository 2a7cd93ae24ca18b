package com.peltavio.trakkerz.viewmember;

import com.peltavio.vModel.GetMembersByGroupIdModel;
import java.util.List;

/**
 * Outcome of ViewMemberInteractor.GetMembersByGroupId: exactly one of these is called.
 */
public interface OnViewMemberListFinishedListener {

    void onViewMemberListError(String message);

    void onViewMemberListSuccess(List<GetMembersByGroupIdModel> groupList);
}
