/*
 * Closes the downloader activity once the interstitial ad this listener is attached to is
 * dismissed.
 */
package com.valbetia.videodownloader;

import com.google.android.gms.ads.AdListener;

class AdCloseCallback extends AdListener {
    final FBDownloaderActivity activity;

    AdCloseCallback(FBDownloaderActivity fbDownLoaderActivity) {
        activity = fbDownLoaderActivity;
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
