// Stand-in for Google Mobile Ads' rewarded video (not served). show() opens a plain dialog:
// "Watch to the end" finishes the video (onRewarded, then onRewardedVideoAdClosed), "Close"
// closes it early (onRewardedVideoAdClosed only).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.StandInAd;

public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private String adUnitId = "";
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, com.google.android.gms.ads.AdRequest request) {
        this.adUnitId = adUnitId == null ? "" : adUnitId;
        StandInAd.load(adUnitId, ok -> {
            loaded = ok;
            if (listener == null) return;
            if (ok) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailedToLoad(StandInAd.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }
        // Neither choice here calls onRewardedVideoAdLeftApplication, which the real ad calls when
        // the user leaves the app from it.
        StandInAd.show(context, "Video ad", adUnitId, "Watch to the end", () -> {
            if (listener != null) listener.onRewarded(new RewardItem() {});
        }, () -> {
            if (listener != null) listener.onRewardedVideoAdClosed();
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
