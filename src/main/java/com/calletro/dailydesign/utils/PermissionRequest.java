/*
 * Asks for fine and coarse location together with request code 2. The answer comes back to the
 * given activity's onRequestPermissionsResult under that code.
 */
package com.calletro.dailydesign.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionRequest {

    private static final int REQUEST_LOCATION = 2;
    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Asks for the location permissions when they are not granted yet.
     */
    public static void verifyLocationPermissions(Activity activity) {
        // Stops at the first permission not yet granted and asks for both, so at most one request
        // is made. When both are granted, nothing is asked.
        for (String permission : PERMISSIONS_LOCATION) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, REQUEST_LOCATION);
                return;
            }
        }
    }
}
