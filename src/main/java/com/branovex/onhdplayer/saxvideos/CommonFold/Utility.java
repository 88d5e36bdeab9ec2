/*
 * Checks the two storage permissions and, if either is missing, asks for both in one request.
 */
package com.branovex.onhdplayer.saxvideos.CommonFold;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Utility {
    /**
     * The request code the activity receives in onRequestPermissionsResult for this request.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 123;

    /**
     * Asks for storage read and write when they are not both granted; returns whether they are.
     */
    public static boolean checkPermission(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            // The first missing permission triggers a request for both and returns false at once;
            // the answer arrives later in the activity's callback, so callers act on it there.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, STORAGE_PERMISSION_REQUEST);
                return false;
            }
        }
        return true;
    }
}
