/*
 * Runs a timed impression task. When online, it loads two banner ads and a self-showing
 * interstitial using ids from AdConfig, then counts down on a CircleCountDownView and returns to
 * HomeActivity once the view reports zero elapsed time. The count length comes from mApp with a
 * default of 15 seconds, and it drives a CountDownTimer that ticks once a second and restarts
 * itself until the task completes. Pressing back ends the task early with a different toast; both
 * exits set the screen state to 2 and record result and wifi flags in fields. A SharedPreferences
 * listener swaps the root background whenever the background preference changes.
 */
package com.business.insuraces2018.activitys;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.business.insuraces2018.R;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.business.insuraces2018.widget.CircleCountDownView;
import com.business.insuraces2018.widget.CountDownAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Task1Activity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    BaseApiService apiService;

    /**
     * Set on exit: resultStatus is "1" for a finished task and "0" after back; wifiStatus is "0"
     * when wifi is on and "1" when it is off.
     */
    String wifiStatus, resultStatus;
    /**
     * Serves as both the timer's length multiplier and its tick interval, so one tick equals one
     * second.
     */
    private static int tickMillis = 1000;
    private CircleCountDownView countDownView;
    /**
     * Created by startCountDownTimer; it stays null when the screen opened offline, which
     * onDestroy checks for.
     */
    CountDownTimer countDownTimer;
    private TextView notifyView;
    private SharedPreferences prefs;
    public TextView flipCounterView;
    public static int defaultDuration = 35;


    //google ads
    private AdView topAdView, bottomAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is removed in onDestroy and reacts only to the background key.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);

        setContentView(R.layout.activity_task1);

        apiService = ApiClient.create();


        // When offline, no ads load and no countdown starts, so countDownView and countDownTimer
        // stay null.
        if (AppUtils.isConnected(this)){
            loadInterstitialAd();
            // google banner
            AdRequest request=new AdRequest.Builder().build();
            //top ads
            topAdView = new AdView(this);
            topAdView.setAdSize(AdSize.SMART_BANNER);
            // Both banners use the id SplashScreenActivity stored from the last entry of its
            // banner array, and both load with one shared AdRequest.
            topAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout relativeLayout= (RelativeLayout)findViewById(R.id.rel_impression_add1);
            relativeLayout.addView(topAdView);
            //bottom ads
            bottomAdView = new AdView(this);
            bottomAdView.setAdSize(AdSize.SMART_BANNER);
            bottomAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout relativeLayout2= (RelativeLayout)findViewById(R.id.rel_impression_add2);
            relativeLayout2.addView(bottomAdView);

            topAdView.loadAd(request);
            bottomAdView.loadAd(request);
            // The countdown starts here while the ads are still loading, not after they finish.
            initCountDown();
        }


        // notify message
        notifyView = (TextView) findViewById(R.id.tvNotify);
        // The referral text is always part of the notice; the stored notify message is placed
        // before it when it is neither empty nor the literal string "null".
        String defaultMessageJL = "Use this referral code \"" + mApp.getReferralCode() + "\" to create your team.";

        if (!mApp.getNotifyMessage().equals("null") && !mApp.getNotifyMessage().equals("")){
            if (notifyView.getVisibility() == View.GONE) notifyView.setVisibility(View.VISIBLE);

            notifyView.setText(mApp.getNotifyMessage() + "\n\n\n" + defaultMessageJL);
        } else {
            // With no notify message, a visible view gets only the referral text, and a view that
            // is already GONE stays hidden.
            if (notifyView.getVisibility() == View.VISIBLE){
                notifyView.setText(defaultMessageJL);
            }
        }



        flipCounterView = (TextView) findViewById(R.id.tvFlipCounter);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        // Cancelling stops further ticks, which could otherwise call completeTask after the
        // activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }


    @TargetApi(16)
    private void updateBackground(int currentBackground) {
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.glLayout);
        // A value of 0 means plain black; any other n loads the drawable named "flip_b" followed
        // by n (3 gives flip_b3), tiled in both directions.
        if (currentBackground == 0) {
            rootLayout.setBackgroundColor(this.getResources().getColor(R.color.black));
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("flip_b" + currentBackground, "drawable", this.getPackageName()));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), bitmap);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // setBackground exists only from API 16, so older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.setBackgroundDrawable(bitmapDrawable);
            } else {
                rootLayout.setBackground(bitmapDrawable);
            }

        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Other keys are ignored, and the new value is read back from prefs with 0 as the default.
        if (s.equals("background")) {
            int currentBackground = prefs.getInt("background", 0);
            updateBackground(currentBackground);
        }
    }


    /**
     * The interstitial shows itself as soon as it loads, whenever that is. An empty unit id skips
     * loading. Any exception has its stack trace printed and the screen carries on.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest=new AdRequest.Builder().build();
            final InterstitialAd interstitialAd=new InterstitialAd(this);

            // setting event listeners
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if(interstitialAd.isLoaded())
                        interstitialAd.show();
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

            // This id comes from SplashScreenActivity's last full entry, and its value decides
            // whether loading happens at all.
            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);

            if(!interstitialAd.getAdUnitId().equals("")) interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    // count down
    public void initCountDown() {
        countDownView = (CircleCountDownView) findViewById(R.id.circle_count_down_view);

        // An empty stored value falls back to 15 seconds.
        if (mApp.getCountDownSeconds().equals("")) {
            startCountDown(countDownView, "15");
        } else {
            startCountDown(countDownView, mApp.getCountDownSeconds());
        }
    }

    /**
     * timeInSeconds must parse as an int, or parseInt throws. For "15", the end time is 15, the
     * init time 18 and the perf time 15, and the timer below runs for 15 ticks.
     */
    public void startCountDown(View v, String timeInSeconds) {
        v.setVisibility(View.GONE);

        countDownView.setVisibility(View.VISIBLE);
        countDownView.setProgress(1);
        countDownView.setEndTime(Integer.parseInt(timeInSeconds));
        countDownView.setInitTime(Integer.parseInt(timeInSeconds) + 3);
        countDownView.setPerfTime(Integer.parseInt(timeInSeconds));
        countDownView.setListener(null);

        startCountDownTimer();

        // Hides the soft keyboard if any view holds focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    public void startCountDownTimer() {
        CountDownAnimator.animate(countDownView)
                .duration(300).delay(0).repeat(0).start();

        // The total length is endTime × tickMillis; for 15 that is 15000 ms, ticking every 1000
        // ms.
        countDownTimer = new CountDownTimer((countDownView.getEndTime() * tickMillis), tickMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.tick(countDownView);

                // Completion depends on the view's elapsed time reaching 0, not on the timer
                // finishing.
                if (countDownView.getElapsedTime() == (long) 0) {
                    completeTask();
                }
            }

            @Override
            public void onFinish() {
                // Restarting on finish keeps ticks coming until completeTask cancels the timer.
                start();
            }
        };

        countDownTimer.start();
    }


    public void completeTask() {

        resultStatus = "1";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiStatus = "0";
        } else {
            wifiStatus = "1";
        }

        // The view and the timer are stopped first, so no later tick can run completeTask a second
        // time.
        countDownView.clearAnimation();
        countDownView.setVisibility(View.GONE);
        countDownTimer.cancel();
        countDownView.setFirstTime(true);
        try {
            // When offline, the error is shown. The countdown is already hidden and the
            // activity stays open.
            if (AppUtils.isConnected(this)) {
                mApp.setScreenState(2);

                Toast.makeText(Task1Activity.this, "Task Complated...", Toast.LENGTH_SHORT)
                        .show();


                // The activity finishes and then starts HomeActivity with NEW_TASK | CLEAR_TOP and
                // a slide transition.
                finish();
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


            } else {
                AppUtils.showConnectionError(this);
            }

        } catch (Exception e) {
            // Any exception in this block is only logged, and the activity stays open.
            Log.w("msg", "Problem Occured 111!!");
        }


    }


    /**
     * super is never called, so the default back behaviour does not run and every exit path is
     * decided here.
     */
    @Override
    public void onBackPressed() {

        resultStatus = "0";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiStatus = "0";
        } else {
            wifiStatus = "1";
        }

        try {
            if (AppUtils.isConnected(this)) {
                // Opened offline, the screen has no countdown to stop.
                if (countDownView != null) {
                    countDownView.clearAnimation();
                    countDownView.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    countDownView.setFirstTime(true);
                }

                mApp.setScreenState(2);

                Toast.makeText(Task1Activity.this, "Impression task has not been view completely!!!", Toast.LENGTH_SHORT)
                        .show();

                finish();
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


            } else {
                // When offline, the error is shown and the activity still finishes, whereas
                // completeTask stays open in the same case.
                AppUtils.showConnectionError(this);
                finish();
            }
        } catch (Exception e) {
            Log.w("msg", "Problem Occured 333 !!");
        }
    }


}
