package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad service (not rebuilt here): an ad request, which never brings an ad.
 */
public class AdRequest {

    public static class Builder {

        /** Names a test device. */
        public Builder addTestDevice(String device) {
            // Ignores device, which the real builder records.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
