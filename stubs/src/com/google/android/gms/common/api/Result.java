// Stand-in for Google Play services (the Play services app cannot run here): the outcome of a call,
// delivered through a PendingResult.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
