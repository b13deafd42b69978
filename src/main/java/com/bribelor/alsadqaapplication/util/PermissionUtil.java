/*
 * Wraps runtime-permission calls: check reports whether one permission is granted, and sendRequest
 * asks for a set of permissions only when no rationale should be shown for the named one.
 */
package com.bribelor.alsadqaapplication.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    /**
     * Request code for permission requests
     */
    public static final int __PERMISSION_REQ_CODE__ = 122;

    public boolean check(Context context, String permission) {

        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void sendRequest(Activity context, String permission, String[] permissions, final int requestCode) {


        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {

        } else {
            // The outcome reaches the activity's onRequestPermissionsResult with this requestCode.
            ActivityCompat.requestPermissions(context, permissions, requestCode);
        }

    }
}
