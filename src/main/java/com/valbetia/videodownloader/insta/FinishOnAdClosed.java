package com.valbetia.videodownloader.insta;

import com.google.android.gms.ads.b_2;

/**
 * Ends the activity when a() fires. onBackPressed attaches this after it shows the ad.
 */
class FinishOnAdClosed extends b_2 {

    final InstaActivity activity;

    FinishOnAdClosed(InstaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.finish();
    }
}
