package com.peltavio.trakkerz.viewmember;

import com.peltavio.vModel.GetMembersByGroupIdModel;
import java.util.List;

/**
 * The member list screen as ViewMemberPresenter sees it.
 */
public interface ViewMemberView {

    void showProgress();

    void hideProgress();

    void showViewMemberListError(String message);

    void showViewMember(List<GetMembersByGroupIdModel> memberList);
}
