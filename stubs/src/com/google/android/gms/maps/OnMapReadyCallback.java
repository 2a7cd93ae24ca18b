// Stand-in for the Google Maps API (needs the Play services app, which cannot run here): receives
// the map from SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
