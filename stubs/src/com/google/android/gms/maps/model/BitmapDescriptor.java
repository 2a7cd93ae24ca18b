// Stand-in for the Google Maps API (needs the Play services app, which cannot run here): a marker
// icon, here a drawable resource that the stand-in map draws.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** Used by the stand-in map to draw the icon; null when the resource is no bitmap. */
    public Bitmap toBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), mResourceId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).mResourceId == mResourceId;
    }

    @Override
    public int hashCode() {
        return mResourceId;
    }
}
