package com.peltavio.trakkerz.tcreategroup.entergname;

/**
 * The create-group screen as CreateGroupPresentor sees it.
 */
public interface CreateGroupView {

    void showProgress();

    void hideProgress();

    void showError(String errorMessage);

    void groupCreated();
}
