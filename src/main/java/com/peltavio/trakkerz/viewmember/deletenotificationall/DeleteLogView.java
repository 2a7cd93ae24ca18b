package com.peltavio.trakkerz.viewmember.deletenotificationall;

/**
 * A screen that deletes all of a person's notifications in a group.
 */
public interface DeleteLogView {

    void showProgress();

    void hideProgress();

    void showDeleteLogsByGroupIdError(String message);

    void showDeleteLogsByGroupIdSuccess(String message);
}
