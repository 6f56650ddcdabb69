/*
 * Drives the activity's progress bar from WebView load progress: hidden when a page reports 100,
 * shown for any lower value.
 */
package com.valbetia.videodownloader;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final FBDownloaderActivity activity;

    ProgressChromeClient(FBDownloaderActivity fbDownloaderActivity) {
        activity = fbDownloaderActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // progressBar must be assigned in onCreate before loading starts, because every progress
        // callback reads it.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
