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
        adView.a(buildAdRequest());
    }


    public static void initInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.a(context.getString(R.string.interstitial));
        interstitialAd.a(buildAdRequest());
        interstitialAd.a(new InterstitialCallback());
    }


    public static void showInterstitial(AdCloseListener listener) {
        if (activityInterstitial.b()) {
            activityInterstitial.d();
            // The callback is attached after d(). It runs refreshAd and then notifies the
            // listener.
            activityInterstitial.a(new DismissCallback(listener));
        }
        else {
            // When b() is false, the caller still continues through onAdClosed, right away, after
            // a reload is started.
            loadAd();
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }

    public static void initActivityInterstitial(Activity activity) {
        activityInterstitial = new InterstitialAd(activity);
        activityInterstitial.a(activity.getString(R.string.interstitial));
        loadAd();
    }

    private static void loadAd() {
        // Issues a request only when c() and b() are both false, so repeated calls from refreshAd
        // add no requests.
        if (!activityInterstitial.c() && !activityInterstitial.b()) {
            AdRequest interstitialAdRequest = buildAdRequest();
            activityInterstitial.a(interstitialAdRequest);
        }
    }

    public static AdRequest buildAdRequest() {
        AdRequest.a_2 interstitialBuilder = new AdRequest.a_2();
        interstitialBuilder.c("android_studio:ad_template");
        return interstitialBuilder.a();
    }
}
