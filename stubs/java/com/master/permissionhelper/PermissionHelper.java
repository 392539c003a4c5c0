/*
 * Stand-in for PermissionHelper (com.master.permissionhelper), which no registry serves in the form
 * the app uses; written from the app's callers (MainActivity).
 */
package com.master.permissionhelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for the permissions not yet granted. The activity must forward its
 * onRequestPermissionsResult here for the callback to hear the outcome.
 */
public class PermissionHelper {

    private final Activity activity;
    private final String[] permissions;
    private final int requestCode;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public void request(PermissionCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        List<String> granted = new ArrayList<>();
        boolean systemAsksAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                systemAsksAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (granted.isEmpty()) {
            // An empty result (the request was interrupted) counts as denied.
            if (systemAsksAgain) {
                callback.onPermissionDenied();
            } else {
                callback.onPermissionDeniedBySystem();
            }
        } else if (granted.size() == grantResults.length) {
            callback.onPermissionGranted();
        } else {
            callback.onIndividualPermissionGranted(granted.toArray(new String[0]));
        }
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onIndividualPermissionGranted(String[] grantedPermissions);

        void onPermissionDenied();

        /**
         * Denied, and the system will no longer ask.
         */
        void onPermissionDeniedBySystem();
    }
}
