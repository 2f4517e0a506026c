/*
 * Only the unit id changes; the view, size and loading stay BannerAdFragment's.
 */
package com.business.insuraces2018.ads;

import com.business.insuraces2018.utils.AdConfig;

/**
 * The banner of BannerAdFragment with the Facebook native ad id (WalletFragment's ad).
 */
public class NativeAdFragment extends BannerAdFragment {

    @Override
    String adUnitId() {
        return AdConfig.FacebookAdIds.nativeId;
    }
}
