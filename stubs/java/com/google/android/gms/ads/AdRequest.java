// Stand-in for Google Mobile Ads (not served; ads are not rebuilt). A request carries nothing.
// Members keep both names the app calls them by; the short one calls the real one.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder b(String deviceId) {
            return addTestDevice(deviceId);
        }

        public AdRequest build() {
            return new AdRequest();
        }

        public AdRequest a() {
            return build();
        }
    }
}
