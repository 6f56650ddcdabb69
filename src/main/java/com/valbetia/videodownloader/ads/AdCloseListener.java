/*
 * Callback run once an interstitial closes, or right away when no ad was shown.
 */
package com.valbetia.videodownloader.ads;

public interface AdCloseListener {

    void onAdClosed();
}
