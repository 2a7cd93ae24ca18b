package com.peltavio.trakkerz.viewmember.deletenotification;

/**
 * Deletes one log entry by id.
 */
public interface DeleteNotificationInteractor {

    void DeleteLogById(String log_id, OnDeleteNotificationFinishedListener OnDeleteNotificationFinishedListener);
}
