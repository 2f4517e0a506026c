// Stand-in for Google Mobile Ads (not served), under the names the app implements:
// a() closed, b() loaded, c() opened, d() started, e() left the application.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem rewardItem);
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void a();
    void b();
    void c();
    void d();
    void e();
}
