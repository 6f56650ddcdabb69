package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad service (not rebuilt here): an ad request, which never brings an ad.
 */
public class AdRequest {

    public static class a_2 {

        /** Names a test device. */
        public a_2 c(String device) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
