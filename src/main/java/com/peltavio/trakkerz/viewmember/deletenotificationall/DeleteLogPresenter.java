package com.peltavio.trakkerz.viewmember.deletenotificationall;

/**
 * Deletes all notifications for a DeleteLogView.
 */
public interface DeleteLogPresenter {

    void DeleteLogsByPersonId(String GroupId, String PersonId);

    void onDestroy();
}
