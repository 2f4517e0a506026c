/*
 * Shows a menu of five insurance task tiles under two smart banners; each tile opens its own task
 * activity, Task1Activity to Task5Activity, with a slide transition. Everything, including the
 * tile click listeners, is set up only when AppUtils.isConnected reports a connection. Offline,
 * the user sees the connection error and the tiles get no listeners, so tapping them does nothing.
 * Back returns to HomeActivity.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.business.insuraces2018.R;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class InsuranceTypeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_type);

        if (AppUtils.isConnected(this)) {
            final AdView bannerAd1 = new AdView(this);
            bannerAd1.setAdSize(AdSize.SMART_BANNER);
            bannerAd1.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            final RelativeLayout rel_impression_add1 = (RelativeLayout) findViewById(R.id.rel_impression_add1);
            rel_impression_add1.addView(bannerAd1);
            // Built after bannerAd1 is placed but used by both banners, which load only once both
            // views are in their slots.
            final AdRequest adRequest1 = new AdRequest.Builder().build();
            final AdView bannerAd2 = new AdView(this);
            bannerAd2.setAdSize(AdSize.SMART_BANNER);
            bannerAd2.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            final RelativeLayout rel_impression_add2 = (RelativeLayout) findViewById(R.id.rel_impression_add2);
            rel_impression_add2.addView(bannerAd2);
            bannerAd1.loadAd(adRequest1);
            bannerAd2.loadAd(adRequest1);

            ImageView ivTask1 = (ImageView) findViewById(R.id.ivTask1);
            ui.effect.DialogRegistry.attach(ivTask1).configure(0.0F, 0.0F);
            ivTask1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This screen is not finished before the task activity launches, unlike in
                    // onBackPressed.
                    startActivity(new Intent(InsuranceTypeActivity.this, Task1Activity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
            // The remaining four tiles repeat this wiring and differ only in the view id and the
            // target activity class.
            ImageView ivTask2 = (ImageView) findViewById(R.id.ivTask2);
            ui.effect.DialogRegistry.attach(ivTask2).configure(0.0F, 0.0F);
            ivTask2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(InsuranceTypeActivity.this, Task2Activity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
            ImageView ivTask3 = (ImageView) findViewById(R.id.ivTask3);
            ui.effect.DialogRegistry.attach(ivTask3).configure(0.0F, 0.0F);
            ivTask3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(InsuranceTypeActivity.this, Task3Activity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
            ImageView ivTask4 = (ImageView) findViewById(R.id.ivTask4);
            ui.effect.DialogRegistry.attach(ivTask4).configure(0.0F, 0.0F);
            ivTask4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(InsuranceTypeActivity.this, Task4Activity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
            ImageView ivTask5 = (ImageView) findViewById(R.id.ivTask5);
            ui.effect.DialogRegistry.attach(ivTask5).configure(0.0F, 0.0F);
            ivTask5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(InsuranceTypeActivity.this, Task5Activity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
        } else {
            AppUtils.showConnectionError(this);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() comes before startActivity here, so this screen leaves the back stack whether
        // or not HomeActivity is already in the task.
        finish();
        Intent homeAct = new Intent(this, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeAct);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
