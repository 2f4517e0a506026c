// Stand-in for Google Mobile Ads (not served): the callbacks an ad listener may override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
    public void onAdFailedToLoad(int errorCode) {}
}
