// Stand-in for the Google Maps API (needs the Play services app, which cannot run here): a marker
// that GoogleMap.addMarker put on the map. remove() takes it off; GoogleMap.clear() removes all.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions mOptions;
    private final Runnable mOnRemove;

    /** Made by the stand-in GoogleMap, which passes what to do on remove(). */
    public Marker(MarkerOptions options, Runnable onRemove) {
        mOptions = options;
        mOnRemove = onRemove;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public void remove() {
        mOnRemove.run();
    }

    /** Used by the stand-in map to draw the marker. */
    public MarkerOptions getOptions() {
        return mOptions;
    }
}
