package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's ad service (not rebuilt here): a full-screen ad that never loads, so it
 * is never shown and its listener is never told anything.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Asks for an ad: none comes. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Whether an ad is loading. */
    public boolean isLoading() {
        return false;
    }

    /** Shows the loaded ad. */
    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
