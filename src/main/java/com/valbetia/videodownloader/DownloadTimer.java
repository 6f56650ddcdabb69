/*
 * Wraps CountDownTimer for the downloader activity, taking the total time and tick interval in
 * milliseconds; onTick and onFinish have empty bodies.
 */
package com.valbetia.videodownloader;

import android.os.CountDownTimer;

class DownloadTimer extends CountDownTimer {
    final FBDownloaderActivity activity;

    DownloadTimer(FBDownloaderActivity fbDownloaderActivity, long totalTime, long countDownInterval) {
        super(totalTime, countDownInterval);
        activity = fbDownloaderActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

    }
}
