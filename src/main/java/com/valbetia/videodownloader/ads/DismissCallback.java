/*
 * Ad listener that AdHelper.showInterstitial attaches to the shown ad. A null listener is allowed
 * and is simply skipped on close.
 */
package com.valbetia.videodownloader.ads;

import com.google.android.gms.ads.AdListener;

final class DismissCallback extends AdListener {

    final AdCloseListener listener;

    DismissCallback(AdCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        AdHelper.refreshAd();
        if (listener != null) {
            listener.onAdClosed();
        }
        super.onAdClosed();
    }
}
