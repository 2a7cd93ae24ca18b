/*
 * Checks runtime permissions and, when they are missing, starts the system request. The request
 * goes through the fragment when one is given and otherwise through the activity. Every check
 * returns true only when what it needs is already granted. A false return means a request was
 * started, and its answer arrives in that fragment's or activity's onRequestPermissionsResult with
 * the same requestCode. The shorter overloads pass no fragment.
 */
package com.peltavio.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHandler {

    private static final String PERM_LOCATION_GPS = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String PERM_LOCATION_NETWORK = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String PERM_CAMERA = Manifest.permission.CAMERA;
    private static final String PERM_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PERM_SMS_READ = Manifest.permission.READ_SMS;
    private static PermissionHandler instance;

    private PermissionHandler() {
    }

    /**
     * Creates the single instance lazily on the first call; it holds no state.
     */
    public static PermissionHandler getInstance() {
        if (instance == null)
            instance = new PermissionHandler();
        return instance;
    }

    public boolean checkSMSPermission(Activity activity, int requestCode) {
        return checkSMSPermission(activity, null, requestCode);
    }

    public boolean checkSMSPermission(Activity activity, Fragment fragment, int requestCode) {
        boolean permitted = false;
        if (ContextCompat.checkSelfPermission(activity, PERM_SMS_READ) != PackageManager.PERMISSION_GRANTED) {
            // Requesting through the fragment sends the result to the fragment's callback rather
            // than the activity's.
            if (fragment != null)
                fragment.requestPermissions(new String[]{PERM_SMS_READ}, requestCode);
            else
                ActivityCompat.requestPermissions(activity, new String[]{PERM_SMS_READ}, requestCode);
        } else
            permitted = true;
        return permitted;
    }

    public boolean checkLocationPermission(Activity activity, int requestCode) {
        return checkLocationPermission(activity, null, requestCode);
    }

    public boolean checkLocationPermission(Activity activity, Fragment fragment, int requestCode) {
        boolean permitted = false;
        // Either coarse or fine location is enough to return true. The non-short-circuit |
        // evaluates both checks, and when neither is granted both permissions are requested
        // together.
        if ((ContextCompat.checkSelfPermission(activity, PERM_LOCATION_NETWORK)) == PackageManager.PERMISSION_GRANTED | (ContextCompat.checkSelfPermission(activity, PERM_LOCATION_GPS) == PackageManager.PERMISSION_GRANTED))
            permitted = true;
        else if (fragment != null)
            fragment.requestPermissions(new String[]{PERM_LOCATION_NETWORK, PERM_LOCATION_GPS}, requestCode);
        else
            ActivityCompat.requestPermissions(activity, new String[]{PERM_LOCATION_NETWORK, PERM_LOCATION_GPS}, requestCode);
        return permitted;
    }

    public boolean checkCameraPermission(Activity activity, int requestCode) {
        return checkCameraPermission(activity, null, requestCode);
    }

    public boolean checkCameraPermission(Activity activity, Fragment fragment, int requestCode) {
        boolean permitted = true;
        // Collects only the missing ones of camera and storage write, so a user who granted one is
        // asked only for the other.
        ArrayList<String> perms = new ArrayList<>(1);
        if (ContextCompat.checkSelfPermission(activity, PERM_CAMERA) != PackageManager.PERMISSION_GRANTED)
            perms.add(PERM_CAMERA);
        if (ContextCompat.checkSelfPermission(activity, PERM_WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            perms.add(PERM_WRITE_EXTERNAL_STORAGE);


        // Returns true only when both camera and storage write were already granted.
        if (perms.size() > 0) {
            if (fragment != null)
                fragment.requestPermissions(perms.toArray(new String[perms.size()]), requestCode);
            else
                ActivityCompat.requestPermissions(activity, perms.toArray(new String[perms.size()]), requestCode);
            permitted = false;
        }
        return permitted;
    }

    public boolean checkStoragePermission(Activity activity, int requestCode) {
        return checkStoragePermission(activity, null, requestCode);
    }

    public boolean checkStoragePermission(Activity activity, Fragment fragment, int requestCode) {
        boolean permitted = false;
        // Only write access to external storage is checked and requested.
        if (ContextCompat.checkSelfPermission(activity, PERM_WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (fragment != null)
                fragment.requestPermissions(new String[]{PERM_WRITE_EXTERNAL_STORAGE}, requestCode);
            else
                ActivityCompat.requestPermissions(activity, new String[]{PERM_WRITE_EXTERNAL_STORAGE}, requestCode);
        } else
            permitted = true;
        return permitted;
    }
}
