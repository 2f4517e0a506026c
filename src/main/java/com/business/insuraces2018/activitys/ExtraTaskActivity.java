/*
 * Runs an extra-task screen that fills two banner slots, shows an interstitial as soon as it
 * loads, offers a rewarded video, and paints a background chosen by the "background" preference.
 * All ad setup happens in onCreate, and only when AppUtils.isConnected reports a connection. The
 * background is applied either way, and again whenever that preference changes, through a listener
 * registered in onCreate and removed in onDestroy. The rewarded flow runs through the listener
 * callbacks: onRewarded sets rewardEarned and the status strings, then onRewardedVideoAdClosed
 * reads the flag and requests the next video. Back navigation returns to HomeActivity.
 */
package com.business.insuraces2018.activitys;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.business.insuraces2018.R;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Registers itself as both the preference listener and the rewarded-video listener, so preference
 * changes and ad callbacks all arrive at this one instance.
 */
public class ExtraTaskActivity extends AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,RewardedVideoAdListener {

    private SharedPreferences prefs;
    private AdView bannerAd1;
    private AdView bannerAd2;
    /**
     * Assigned only when onCreate runs online; otherwise it stays null. That is why the
     * lifecycle methods check it for null.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set to 1 by onRewarded and cleared back to 0 in onRewardedVideoAdClosed, so it can tell
     * whether a reward arrived for the video just shown.
     */
    int rewardEarned=0;
    /**
     * rewardStatus is "1" after onRewarded and "0" after a video closes without a reward;
     * wifiStatus is set in those same two places.
     */
    String wifiStatus,rewardStatus;
    private BaseApiService apiService;
    /**
     * Stays null when onCreate runs offline.
     */
    InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be fetched before the listener is registered and before the
        // background value is read at the end of onCreate.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        setContentView(R.layout.extratask_activity);
        apiService = ApiClient.getApiService();
        // Every ad object and the play-video click listener are created only inside this branch,
        // so offline the banner slots stay empty and tapping tvPlayVideo does nothing.
        if(AppUtils.isConnected(this)) {
            loadInterstitialAd();
            // One request is shared by both banners, and each AdView loads it only after it has
            // been added to its RelativeLayout slot.
            final AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd1 = new AdView(this);
            bannerAd1.setAdSize(AdSize.SMART_BANNER);
            bannerAd1.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            final RelativeLayout rel_impression_add1 = (RelativeLayout) findViewById(R.id.rel_impression_add1);
            rel_impression_add1.addView(bannerAd1);
            bannerAd2 = new AdView(this);
            bannerAd2.setAdSize(AdSize.SMART_BANNER);
            bannerAd2.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            final RelativeLayout rel_impression_add2 = (RelativeLayout) findViewById(R.id.rel_impression_add2);
            rel_impression_add2.addView(bannerAd2);
            bannerAd1.loadAd(adRequest);
            bannerAd2.loadAd(adRequest);
            final AdRequest adRequest1 = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
            interstitialAd.loadAd(adRequest1);
            // This activity is the listener, so the callbacks arrive at onRewarded and the
            // onRewardedVideo* overrides below.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedAd();
            TextView tvPlayVideo = (TextView) findViewById(R.id.tvPlayVideo);
            ui.effect.DialogRegistry.attach(tvPlayVideo).configure(0.0F, 0.0F);
            tvPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Connectivity is checked again at tap time because it may have changed since
                    // onCreate; if the video hasn't finished loading, the tap is ignored without a
                    // message.
                    if (AppUtils.isConnected(ExtraTaskActivity.this)) {
                        if (rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                        }
                    } else {
                        AppUtils.showConnectionError(ExtraTaskActivity.this);
                    }
                }
            });
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Falls back to 4 when nothing is saved, so a first launch uses the drawable named flip_b4
        // (see applyBackground).
        int background = prefs.getInt("background", 4);
        applyBackground(background);
    }

    @TargetApi(16)
    private void applyBackground(int background) {
        ViewGroup glLayout = (ViewGroup) findViewById(R.id.glLayout);
        // A value of 0 gives plain black; any other value n is looked up by name as the drawable
        // "flip_b" + n (for example, 2 gives flip_b2) and tiled in both directions.
        if (background == 0) {
            glLayout.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            BitmapDrawable bg = new BitmapDrawable(
                    getResources(),
                    BitmapFactory.decodeResource(
                            getResources(),
                            getResources().getIdentifier(
                                    "flip_b" + background, "drawable", getPackageName())));
            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            if (Build.VERSION.SDK_INT < 16) {
                glLayout.setBackgroundDrawable(bg);
            } else {
                glLayout.setBackground(bg);
            }
        }
    }

    // When a shared preference changes, we need to react.
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Only the "background" key triggers a repaint; if that key has been removed, getInt
        // returns 0 and the layout turns black.
        if (key.equals("background")) {
            applyBackground(prefs.getInt("background", 0));
        }
    }

    /**
     * Builds a local interstitial, separate from the interstitialAd field that onCreate also
     * loads. It is loaded only when getAdUnitId() returns a non-empty string. Exceptions are
     * printed and swallowed so ad setup never aborts onCreate.
     */
    private void loadInterstitialAd() {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the interstitial the moment it finishes loading, without waiting for
                    // any user action.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
            interstitial.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
            if (!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(adRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests with videoId every time. It is called from onCreate and again after every
     * onRewardedVideoAdClosed, and it needs rewardedVideoAd to be already assigned.
     */
    private void loadRewardedAd() {
        final AdRequest adRequest1 = new AdRequest.Builder().build();
        rewardedVideoAd.loadAd(AdConfig.AdUnitIds.videoId, adRequest1);
        rewardedVideoAd.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
        Log.w("msg","onResume() Impression Frag");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        Log.w("msg","onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.w("msg","onStop()");
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.w("msg","onStart() - " + mApp.getState());
        Log.w("msg","onStart()");

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate so the preferences stop calling back into a
        // destroyed activity.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        Log.w("msg","onDestroy()");
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    // Called when the rewarded video is closed; reloads the next one.
    @Override
    public void onRewardedVideoAdClosed() {

        // Without a reward, the status strings record a view that didn't finish, and the user sees
        // either a toast or the connection error.
        if(rewardEarned==1)
        {
            rewardEarned=0;
        }
        else
        {
            Log.w("msg","Not Watch Full adds!");
            rewardStatus="0";
            // wifiStatus ends up "0" when Wi-Fi is enabled and "1" when it is disabled.
            WifiManager wifi1= (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if(wifi1.isWifiEnabled())
            {
                wifiStatus="0";
            }
            else {
                wifiStatus="1";
            }
            // A throw anywhere in this block only logs a generic warning, so the reload after the
            // if/else still runs.
            try{

                    if (AppUtils.isConnected(this)) {
                        try{
                            Toast.makeText(this, "Fail To Watch Video AD", Toast.LENGTH_SHORT).show();
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        AppUtils.showConnectionError(this);
                    }
            }
            catch (Exception e)
            {
                Log.w("msg","Problem Occured !!");
            }
        }
        // Runs on both branches, so a new video is requested after every close, rewarded or not;
        // rewardedVideoAd is non-null here because only the instance created in onCreate delivers
        // this callback.
        loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        Log.w("msg","REWARD");

        // Must be set here, before onRewardedVideoAdClosed runs, or it treats the view as not finished.
        rewardEarned=1;
        Log.w("msg","MY Reward!!!");
        rewardStatus="1";
        WifiManager wifi1= (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if(wifi1.isWifiEnabled())
        {
            wifiStatus="0";
        }
        else {
            wifiStatus="1";
        }
        try{

                // Online, this shows a "MY Reward" toast; offline, it shows the connection error
                // instead.
                if (AppUtils.isConnected(this)) {
                    try{
                        Toast.makeText(this, "MY Reward", Toast.LENGTH_SHORT).show();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    AppUtils.showConnectionError(this);
                }
        }
        catch (Exception e)
        {
            Log.w("msg","Problem Occured !!");
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }
    @Override
    public void onBackPressed() {
        // CLEAR_TOP clears any activities above an existing HomeActivity in the task, and finish()
        // removes this screen so pressing back cannot return to it.
        Intent i = new Intent(this, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

}
