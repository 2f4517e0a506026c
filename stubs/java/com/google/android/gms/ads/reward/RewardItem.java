// Stand-in for Google Mobile Ads (not served): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

/**
 * Empty here; the real interface has getType and getAmount.
 */
public interface RewardItem {
}
