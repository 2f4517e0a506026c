// Stand-in for Google Mobile Ads (not served). The stand-in ads call the real names; each of them
// hands on to the short name that most of the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { a(); }
    public void onAdOpened() { b(); }
    public void onAdClosed() { c(); }
    public void onAdLeftApplication() { d(); }
    public void onAdFailedToLoad(int errorCode) { a(errorCode); }

    public void a() {}
    public void b() {}
    public void c() {}
    public void d() {}
    public void a(int errorCode) {}
}
