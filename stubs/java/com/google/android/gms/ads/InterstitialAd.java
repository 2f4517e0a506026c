// Stand-in for Google Mobile Ads' full-screen ad (not served). show() opens a plain dialog: its
// "Open ad" choice is the click that opens the ad's link and leaves the app; closing it tells
// onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener;
    private String adUnitId = "";
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId == null ? "" : adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        // An unset or blank unit id reports a failed load here, whereas the real InterstitialAd
        // throws IllegalStateException when loadAd runs without a unit id.
        StandInAd.load(adUnitId, ok -> {
            loaded = ok;
            if (adListener == null) return;
            if (ok) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(StandInAd.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) adListener.onAdOpened();
        StandInAd.show(context, "Ad", adUnitId, "Open ad", () -> {
            if (adListener != null) adListener.onAdLeftApplication();
            StandInAd.openLink(context, adUnitId);
        }, () -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}
