package com.valbetia.videodownloader.ads;

import com.google.android.gms.ads.AdListener;

final class InterstitialCallback extends AdListener {

    @Override
    public void d() {
        // interstitialAd is null until initInterstitial runs. d() is called only while b() is
        // true.
        if (AdHelper.interstitialAd != null && AdHelper.interstitialAd.b()) {
            AdHelper.interstitialAd.d();
        }
        super.d();
    }
}
