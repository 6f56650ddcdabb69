/*
 * Receives the result of the storage permission request started in FBDownloaderActivity.onCreate
 * and writes it into the activity's permissionGranted field.
 */
package com.valbetia.videodownloader;

import android.widget.Toast;

import com.github.euzee.permission.f;

class PermissionCallback extends f {
    final FBDownloaderActivity activity;

    PermissionCallback(FBDownloaderActivity fbDownloaderActivity) {
        activity = fbDownloaderActivity;
    }

    @Override
    public void c() {
        super.c();
       activity.permissionGranted = false;
        // The answer comes after onCreate has read permissionGranted, so the screen closes here.
        Toast.makeText(activity, "Don't have required permissions.", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * Only sets the flag back to true; the screen already built is left as it is.
     */
    @Override
    public void d() {
        super.d();
        activity.permissionGranted = true;
    }

}
