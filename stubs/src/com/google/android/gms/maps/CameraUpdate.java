// Stand-in for the Google Maps API (needs the Play services app, which cannot run here): a camera
// move for GoogleMap.moveCamera/animateCamera, either to a camera position or to fit a box.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;
    /** The map size to fit the box in; 0 for the map view's own size. */
    final int width, height;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding, int width, int height) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
        this.width = width;
        this.height = height;
    }
}
