// Stand-in for Google Play services (the Play services app cannot run here): the reason a
// GoogleApiClient could not connect. The stand-in client always connects, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
