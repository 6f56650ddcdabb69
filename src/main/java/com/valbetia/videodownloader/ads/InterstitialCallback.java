package com.valbetia.videodownloader.ads;

import com.google.android.gms.ads.AdListener;

final class InterstitialCallback extends AdListener {

    @Override
    public void onAdLoaded() {
        // interstitialAd is null until initInterstitial runs. onAdLoaded is called only while an ad
        // is loaded.
        if (AdHelper.interstitialAd != null && AdHelper.interstitialAd.isLoaded()) {
            AdHelper.interstitialAd.show();
        }
        super.onAdLoaded();
    }
}
