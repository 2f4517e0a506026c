/*
 * Fills three containers with banner AdViews built in code, all loaded with one shared AdRequest.
 * When offline it shows a connection error instead. Back always leads to MainActivity rather than
 * the previous screen.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.insuraces2018.R;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Impression-task screen: a title and three banners. Back returns to MainActivity.
 */
public class ImpressionDisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view and the three rel_impression_add containers looked up below must exist in
        // this layout.
        setContentView(R.layout.activity_install_display);

        ((TextView) findViewById(R.id.txt_impression_dis_title)).setText("Impression Task");

        if (AppUtils.isConnected(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Each container gets its own AdView with the same size and unit id, and the one
            // request object is reused for all three loads.
            for (int id : new int[]{R.id.rel_impression_add1, R.id.rel_impression_add2, R.id.rel_impression_add3}) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
                ((RelativeLayout) findViewById(id)).addView(adView);
                adView.loadAd(adRequest);
            }
        } else {
            AppUtils.showConnectionError(this);
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes activities above an existing MainActivity instead of stacking another
        // copy on them. finish() then removes this screen as well.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }
}
