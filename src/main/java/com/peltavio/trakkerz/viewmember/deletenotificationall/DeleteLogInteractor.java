package com.peltavio.trakkerz.viewmember.deletenotificationall;

/**
 * Deletes every log entry of a person in a group.
 */
public interface DeleteLogInteractor {

    void DeleteLogsByPersonId(String GroupId, String PersonId, OnDeleteLogFinishedListener OnDeleteLogFinishedListener);
}
