// Stand-in for the Google Maps API (needs the Play services app, which cannot run here): keeps the
// markers, camera, padding and my-location switch that the code sets, and draws the markers on a
// plain background in Web Mercator projection around the camera target (no map tiles, gestures or
// animation; tilt and bearing are kept, not drawn). With my-location on, a button shows; tapping it
// asks the OnMyLocationButtonClickListener and, unless that returns true, centres on the newest
// last-known fix from Android's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private static final float MAX_ZOOM = 21f;
    /** Zoom used when the my-location button centres on the user from further out. */
    private static final float MY_LOCATION_ZOOM = 15f;

    private final List<Marker> mMarkers = new CopyOnWriteArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private volatile CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private volatile int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    private volatile boolean mMyLocationEnabled;
    private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;
    private MapLayout mView;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                mMarkers.remove(marker[0]);
                redraw();
            }
        });
        mMarkers.add(marker[0]);
        redraw();
        return marker[0];
    }

    public void clear() {
        mMarkers.clear();
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.position != null ? update.position : fit(update);
        redraw();
    }

    /** Moves at once, as moveCamera does. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        redraw();
    }

    /**
     * Only shows or hides the button here, with no location dot drawn and no permission check,
     * unlike Google Maps, which draws the user's location and throws SecurityException without
     * location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        redraw();
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mOnMyLocationButtonClickListener = listener;
    }

    View createView(Context context) {
        mView = new MapLayout(context);
        return mView;
    }

    void detachView() {
        mView = null;
    }

    /**
     * This stub posts each change to the view's thread, so any thread may call it, unlike Google
     * Maps, which requires its methods to be called on the main thread.
     */
    private void redraw() {
        final MapLayout view = mView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.update();
                }
            });
        }
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /** Width of the whole world in pixels at this zoom. */
    private static double worldSize(float zoom) {
        return 256 * Resources.getSystem().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** The camera that shows the box as large as fits inside the padded map, less padding. */
    private CameraPosition fit(CameraUpdate update) {
        LatLngBounds bounds = update.bounds;
        int padding = update.padding;
        MapLayout view = mView;
        // Before the map view is laid out, this stub falls back to the screen size, unlike Google
        // Maps, which throws IllegalStateException for a bounds update without a given size on a
        // map that has not had layout.
        int width = update.width > 0 ? update.width : view != null && view.getWidth() > 0 ? view.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = update.height > 0 ? update.height : view != null && view.getHeight() > 0 ? view.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
        double availableWidth = Math.max(1, width - mPaddingLeft - mPaddingRight - 2 * padding);
        double availableHeight = Math.max(1, height - mPaddingTop - mPaddingBottom - 2 * padding);
        double west = mercatorX(bounds.southwest.longitude), east = mercatorX(bounds.northeast.longitude);
        double north = mercatorY(bounds.northeast.latitude), south = mercatorY(bounds.southwest.latitude);
        double scale = Math.min(availableWidth / Math.max(east - west, 1e-12), availableHeight / Math.max(south - north, 1e-12));
        float zoom = (float) (Math.log(scale / worldSize(0)) / Math.log(2));
        zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
        LatLng center = new LatLng(latitudeOf((north + south) / 2), (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(center, zoom, mCamera.tilt, mCamera.bearing);
    }

    /**
     * Google Maps shows the user's location through its own location layer, while this stub
     * centres the camera on the newest last-known fix from Android's LocationManager and gives up
     * if the app lacks location permission.
     */
    private void onMyLocationButtonClick(Context context) {
        if (mOnMyLocationButtonClickListener != null && mOnMyLocationButtonClickListener.onMyLocationButtonClick()) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (newest != null) {
            CameraPosition camera = mCamera;
            mCamera = new CameraPosition(new LatLng(newest.getLatitude(), newest.getLongitude()),
                    Math.max(camera.zoom, MY_LOCATION_ZOOM), camera.tilt, camera.bearing);
            redraw();
        }
    }

    private final class MapLayout extends FrameLayout {
        private final ImageButton mMyLocationButton;
        private final Paint mPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Map<BitmapDescriptor, Bitmap> mIcons = new HashMap<>();
        private final float mDensity;

        MapLayout(final Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(0xFFE9E5DC);
            mDensity = getResources().getDisplayMetrics().density;
            mPinPaint.setColor(Color.RED);
            mMyLocationButton = new ImageButton(context);
            mMyLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
            mMyLocationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMyLocationButtonClick(context);
                }
            });
            addView(mMyLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            update();
        }

        void update() {
            int margin = Math.round(8 * mDensity);
            LayoutParams params = (LayoutParams) mMyLocationButton.getLayoutParams();
            params.setMargins(margin, mPaddingTop + margin, mPaddingRight + margin, margin);
            mMyLocationButton.setLayoutParams(params);
            mMyLocationButton.setVisibility(mMyLocationEnabled ? VISIBLE : GONE);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            CameraPosition camera = mCamera;
            if (camera.target == null) {
                return;
            }
            double world = worldSize(camera.zoom);
            double centerX = mPaddingLeft + (getWidth() - mPaddingLeft - mPaddingRight) / 2.0;
            double centerY = mPaddingTop + (getHeight() - mPaddingTop - mPaddingBottom) / 2.0;
            double originX = mercatorX(camera.target.longitude) * world - centerX;
            double originY = mercatorY(camera.target.latitude) * world - centerY;
            for (Marker marker : mMarkers) {
                MarkerOptions options = marker.getOptions();
                if (options.getPosition() == null) {
                    continue;
                }
                float x = (float) (mercatorX(options.getPosition().longitude) * world - originX);
                float y = (float) (mercatorY(options.getPosition().latitude) * world - originY);
                canvas.save();
                canvas.rotate(options.getRotation(), x, y);
                Bitmap icon = icon(options.getIcon());
                if (icon != null) {
                    canvas.drawBitmap(icon, x - options.getAnchorU() * icon.getWidth(), y - options.getAnchorV() * icon.getHeight(), null);
                } else {
                    float size = 16 * mDensity;
                    canvas.drawCircle(x + (0.5f - options.getAnchorU()) * size, y + (0.5f - options.getAnchorV()) * size, size / 2, mPinPaint);
                }
                canvas.restore();
            }
        }

        private Bitmap icon(BitmapDescriptor descriptor) {
            if (descriptor == null) {
                return null;
            }
            if (!mIcons.containsKey(descriptor)) {
                mIcons.put(descriptor, descriptor.toBitmap(getContext()));
            }
            return mIcons.get(descriptor);
        }
    }
}
