// Stand-in for Google Play services location (the Play services app cannot run here): the
// location settings states that a settings check hands back; the app reads none of them.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    LocationSettingsStates() {
    }
}
