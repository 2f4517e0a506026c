// Stand-in for Google Mobile Ads' banner (not served): a plain box that shows once its ad loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#FFE082"));
        setTextColor(Color.BLACK);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // A null or blank unit id reports a failed load here, whereas the real AdView throws
        // IllegalStateException when loadAd runs before a unit id is set.
        StandInAd.load(adUnitId, loaded -> {
            if (loaded) {
                float density = getResources().getDisplayMetrics().density;
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params == null) params = new ViewGroup.LayoutParams(0, 0);
                params.width = adSize.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.width * density);
                params.height = (int) (adSize.height * density);
                setLayoutParams(params);
                setText("Ad: " + adUnitId);
                setVisibility(VISIBLE);
                if (adListener != null) adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(StandInAd.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }
}
