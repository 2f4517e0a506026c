/*
 * Runs one timed screen built from activity_task3. With a connection, it requests an interstitial
 * that shows itself when loaded, adds two smart banners to the rel_impression_add1 and
 * rel_impression_add2 containers, and starts a circular countdown whose length comes from
 * mApp.getTaskSeconds(). A once-per-second CountDownTimer updates the CircleCountDownView, and
 * when the view reports zero elapsed time onTimerFinished records "1", calls mApp.setStatus(2) and
 * goes back to HomeActivity. Back records "0" and leaves the same way with its own toast, and both
 * exits record whether Wi-Fi is on. While the activity exists, a change to the "background"
 * preference retiles the glLayout background.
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

public class Task3Activity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Used both as the tick interval and to convert the view's end time in seconds to
     * milliseconds; an end time of 15 becomes a 15000 ms run with 1000 ms ticks.
     */
    private static int tickMillis = 1000;
    /**
     * setupCountDown does not read this field; with no stored task seconds it falls back to the
     * literal "15".
     */
    public static int defaultSeconds = 35;

    /**
     * Held so onDestroy unregisters from the same preferences instance onCreate registered on.
     */
    private SharedPreferences prefs;


    private AdView topAdView;
    private AdView bottomAdView;

    /**
     * Set only in setupCountDown, so it remains null if onCreate had no network; startTimer, the
     * timer callbacks and onTimerFinished all use it directly.
     */
    private CircleCountDownView countDownView;


    BaseApiService apiService;
    /**
     * Replaced by every startTimer call and null before the first, hence the null checks in
     * onDestroy and onBackPressed.
     */
    CountDownTimer countDownTimer;

    /**
     * Both exits fill these fields: taskResult is "1" when the countdown ends and "0" on back;
     * wifiStatus is "0" with Wi-Fi enabled and "1" otherwise.
     */
    String wifiStatus, taskResult;


    public TextView flipCounter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered before setContentView and removed in onDestroy; in between, writes to the
        // "background" key reach onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);

        setContentView(R.layout.activity_task3);

        apiService = ApiClient.getService();

        // The ads and the countdown exist only when a connection is present; otherwise the layout
        // shows with no timer and no ad requests.
        if (AppUtils.isNetworkAvailable(Task3Activity.this)) {
            // The interstitial is requested first and shows itself from its own listener, apart
            // from the banners and the countdown.
            loadAds();
            AdRequest adRequest = new AdRequest.Builder().build();

            topAdView = new AdView(this);
            topAdView.setAdSize(AdSize.SMART_BANNER);
            topAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            // Add the AdView to the view hierarchy.
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_impression_add1);
            layout.addView(topAdView);

            bottomAdView = new AdView(this);
            bottomAdView.setAdSize(AdSize.SMART_BANNER);
            bottomAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            // Add the AdView to the view hierarchy.
            RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.rel_impression_add2);
            layout2.addView(bottomAdView);
            // One request serves both banners, and each loads only after it has been added to its
            // container.
            topAdView.loadAd(adRequest);
            bottomAdView.loadAd(adRequest);

            // Runs after all ad requests are issued, so the countdown starts last.
            setupCountDown();
        }

        // Found on every path, whether or not the network check passed.
        flipCounter =  (TextView) findViewById(R.id.tvFlipCounter);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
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
        // Unregistering keeps preference changes away from a destroyed activity; cancelling stops
        // onTick from touching countDownView once the screen is gone.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Turns a background index into the glLayout background: 0 sets the black color resource, and
     * any other n decodes the drawable named "flip_b" plus n (5 looks up flip_b5) and repeats it
     * on both axes. Below API 16 it uses setBackgroundDrawable and from 16 on setBackground, and
     * the annotations quiet the lint warnings for those calls.
     */
    @TargetApi(16)
    @SuppressWarnings("deprecation")
    private void applyBackground(int background){
        ViewGroup layout = (ViewGroup)findViewById(R.id.glLayout);
        if(background == 0){
            layout.setBackgroundColor(getResources().getColor(R.color.black));
        }else{
            Bitmap b = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("flip_b"+background, "drawable", getPackageName()));
            BitmapDrawable bg = new BitmapDrawable(getResources(), b);
            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); //repeat

            if(Build.VERSION.SDK_INT < 16){
                layout.setBackgroundDrawable(bg);
            }else{
                layout.setBackground(bg);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the "background" key and rereads the value from prefs with default 0, so
        // removing the key falls back to black.
        if(key.equals("background")){
            applyBackground(prefs.getInt("background", 0));
        }
    }

    /**
     * Creates a new InterstitialAd on every call; the listener overrides other than onAdLoaded
     * just delegate to AdListener. Exceptions are printed and swallowed, so onCreate carries on if
     * ad setup fails.
     */
    private void loadAds() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Checked again so show() is called only on an ad that reports it has loaded.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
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
            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
            // The load is skipped when the configured unit id is an empty string.
            if (!interstitialAd.getAdUnitId().equals("")) {
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the duration string from mApp.getTaskSeconds(), or "15" when that is empty; parsing
     * happens in startCountDown.
     */
    public void setupCountDown() {
        countDownView = (CircleCountDownView) findViewById(R.id.circle_count_down_view);
        if(mApp.getTaskSeconds().equals(""))
        {
            startCountDown(countDownView, "15");
        }
        else
        {
            startCountDown(countDownView, mApp.getTaskSeconds());
        }
    }

    /**
     * The caller passes countDownView as view, so the GONE then VISIBLE pair leaves it shown. For
     * TotalSeconds "30" the end time is 30, the init time 33 and the perf time 30. A string
     * Integer.parseInt rejects throws NumberFormatException, and nothing up this call chain
     * catches it.
     */
    public void startCountDown(View view, String TotalSeconds) {
        view.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setProgress(1);

        countDownView.setEndTime(Integer.parseInt(TotalSeconds));
        countDownView.setInitTime(Integer.parseInt(TotalSeconds) + 3);
        countDownView.setPerfTime(Integer.parseInt(TotalSeconds));
        // With no listener attached, completion is found by checking elapsed time on each tick.
        countDownView.setListener(null);
        // startTimer takes its length from getEndTime(), so it must follow the setters above.
        startTimer();

        // Once the timer runs, hides the soft keyboard if a view has focus; without a focused view
        // it does nothing.
        View viewCurrentFocus = getCurrentFocus();
        if (viewCurrentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewCurrentFocus.getWindowToken(),
                    0);
        }
    }

    /**
     * Plays a 300 ms animation on the view with no delay or repeat, then runs a CountDownTimer of
     * getEndTime() seconds in tickMillis steps. Completion is decided by the view's elapsed time,
     * not by the timer's total.
     */
    public void startTimer() {
        CountDownAnimator.with(countDownView).duration(300).delay(0).repeat(0).start();

        countDownTimer = new CountDownTimer(countDownView.getEndTime() * tickMillis, tickMillis) {
            @Override
            public void onTick(long millefinished) {
                countDownView.updateView(countDownView);
                if (countDownView.getElapsedTime() == 0) {
                    // onTimerFinished cancels the timer through the countDownTimer field, so the
                    // field has to be assigned before start() below.
                    onTimerFinished();
                }
            }

            @Override
            public void onFinish() {
                // keep ticking until the view reports no elapsed time left
                this.start();
            }
        };
        countDownTimer.start();
    }

    /**
     * Finishes the task with result "1": it records Wi-Fi state, then stops and hides the
     * countdown. With a connection it calls mApp.setStatus(2), shows a toast and opens
     * HomeActivity. Without one the timer is already stopped and the no-connection notice appears
     * while this activity remains.
     */
    public void onTimerFinished() {
        taskResult = "1";
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if( wifiManager.isWifiEnabled() ) {
            wifiStatus = "0";
        } else {
            wifiStatus = "1";
        }
        countDownView.clearAnimation();
        countDownView.setVisibility(View.GONE);
        countDownTimer.cancel();
        countDownView.setFirstTime(true);

        try {

            if (AppUtils.isNetworkAvailable(Task3Activity.this)) {

                mApp.setStatus(2);
                Toast.makeText(Task3Activity.this,
                        AdConfig.Messages.taskCompleted,
                        Toast.LENGTH_SHORT).show();
                // HomeActivity still launches after finish(). CLEAR_TOP drops any activities above
                // an existing HomeActivity in the task, and the slide animations apply to this
                // transition.
                finish();

                startActivity(new Intent(Task3Activity.this, HomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {
                AppUtils.showNoConnection(Task3Activity.this);
            }
        } catch (Exception e) {
            // Exceptions from the block above are logged and discarded.
            Log.w("msg", "Problem Occured 111!!");
        }
    }

    /**
     * Back sets result "0" on every path. With a connection it cancels any started timer, calls
     * mApp.setStatus(2), toasts and returns to HomeActivity. Without one it shows the
     * no-connection notice and finishes, leaving onDestroy to cancel a running timer.
     */
    @Override
    public void onBackPressed() {
        taskResult = "0";
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if( wifiManager.isWifiEnabled() ) {
            wifiStatus = "0";
        } else {
            wifiStatus = "1";
        }
        try {

            if (AppUtils.isNetworkAvailable(Task3Activity.this)) {

                if (countDownTimer != null) countDownTimer.cancel();
                mApp.setStatus(2);
                Toast.makeText(Task3Activity.this,
                        "Impression task has not been view completely!!!",
                        Toast.LENGTH_SHORT).show();
                finish();

                startActivity(new Intent(Task3Activity.this, HomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }else{
                AppUtils.showNoConnection(Task3Activity.this);
                finish();
            }

        }catch (Exception e) {
            Log.w("msg", "Problem Occured 333 !!");
        }
    }
}
