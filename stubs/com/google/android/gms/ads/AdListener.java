package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad service (not rebuilt here): told of an ad's events, none of which
 * happen here since no ad ever loads.
 */
public class AdListener {

    /** The ad was closed. */
    public void onAdClosed() {
    }

    /** An ad was loaded. */
    public void onAdLoaded() {
    }
}
