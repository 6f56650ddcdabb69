package com.valbetia.videodownloader;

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
    }

    @Override
    public void d() {
        super.d();
        activity.permissionGranted = true;
    }

}
