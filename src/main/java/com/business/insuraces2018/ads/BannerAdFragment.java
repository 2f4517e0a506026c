/*
 * Builds an AdView in code as the fragment's whole view and loads it at once. SMART_BANNER lets
 * the banner match the screen width. The unit id comes from adUnitId(), which subclasses override
 * to show a different unit with the same view.
 */
package com.business.insuraces2018.ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.business.insuraces2018.utils.AdConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A full-width banner ad with the Facebook banner id, as a fragment for the screens' ad containers.
 */
public class BannerAdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        // The unit id has to be set before loadAd is called.
        adView.setAdUnitId(adUnitId());
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /** The ad unit id this fragment shows. */
    String adUnitId() {
        return AdConfig.FacebookAdIds.bannerId;
    }
}
