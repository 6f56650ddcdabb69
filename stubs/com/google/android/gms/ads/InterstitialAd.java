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
    public void a(String adUnitId) {
    }

    /** Asks for an ad: none comes. */
    public void a(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return false;
    }

    /** Whether an ad is loading. */
    public boolean c() {
        return false;
    }

    /** Shows the loaded ad. */
    public void d() {
    }

    public void a(AdListener listener) {
    }
}
