package com.valbetia.videodownloader.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valbetia.videodownloader.R;

public class AdHelper {

    /**
     * Set by initActivityInterstitial. showInterstitial and loadAd dereference it, so that method
     * must run first.
     */
    private static InterstitialAd activityInterstitial;
    static InterstitialAd interstitialAd;

    static void refreshAd() {
        loadAd();
    }

    public static void loadBanner(Activity activity) {
        AdView adView = activity.findViewById(R.id.adView);
        adView.loadAd(buildAdRequest());
    }


    public static void initInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial));
        interstitialAd.loadAd(buildAdRequest());
        interstitialAd.setAdListener(new InterstitialCallback());
    }


    public static void showInterstitial(AdCloseListener listener) {
        if (activityInterstitial.isLoaded()) {
            activityInterstitial.show();
            // The callback is attached after show(). It runs refreshAd and then notifies the
            // listener.
            activityInterstitial.setAdListener(new DismissCallback(listener));
        }
        else {
            // When no ad is loaded, the caller still continues through onAdClosed, right away, after
            // a reload is started.
            loadAd();
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }

    public static void initActivityInterstitial(Activity activity) {
        activityInterstitial = new InterstitialAd(activity);
        activityInterstitial.setAdUnitId(activity.getString(R.string.interstitial));
        loadAd();
    }

    private static void loadAd() {
        // Issues a request only when no ad is loading or loaded, so repeated calls from refreshAd
        // add no requests.
        if (!activityInterstitial.isLoading() && !activityInterstitial.isLoaded()) {
            AdRequest interstitialAdRequest = buildAdRequest();
            activityInterstitial.loadAd(interstitialAdRequest);
        }
    }

    public static AdRequest buildAdRequest() {
        AdRequest.Builder interstitialBuilder = new AdRequest.Builder();
        interstitialBuilder.addTestDevice("android_studio:ad_template");
        return interstitialBuilder.build();
    }
}
