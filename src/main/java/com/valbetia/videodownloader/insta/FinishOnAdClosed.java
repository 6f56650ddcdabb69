package com.valbetia.videodownloader.insta;

import com.google.android.gms.ads.AdListener;

/**
 * Ends the activity when the ad is closed. onBackPressed attaches this after it shows the ad.
 */
class FinishOnAdClosed extends AdListener {

    final InstaActivity activity;

    FinishOnAdClosed(InstaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
