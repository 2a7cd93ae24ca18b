package com.peltavio.trakkerz.gettripid;

/**
 * Looks up the open trip of a group and keeps its id for the trip screens.
 */
public interface GetTripIdIntractor {

    void GetTripIdByGroupId(String groupId);
}
