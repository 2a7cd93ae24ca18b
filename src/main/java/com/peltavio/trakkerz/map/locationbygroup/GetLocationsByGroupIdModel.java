package com.peltavio.trakkerz.map.locationbygroup;

import com.peltavio.trakkerz.map.locationbytripid.GetLocationsByTripIdModel;

/**
 * One recorded position of a group's trip: the same record as a trip's location.
 */
public class GetLocationsByGroupIdModel extends GetLocationsByTripIdModel {
}
