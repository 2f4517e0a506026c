/*
 * Runs the install-task screen, with three banner ads and an interstitial shown as soon as it
 * loads, and tracks the install task through static state on mApp. onCreate resets that state to
 * flag "1", state "" and result "Fail". It also registers a PackageChangeReceiver for an action
 * built from the package name, which onDestroy unregisters. When the user comes back to the
 * screen, onRestart checks whether the install state has reached "2"; if not, it reports the task
 * as incomplete and returns to MainActivity. Pressing back also returns to MainActivity and sets
 * the return state to 2.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.business.insuraces2018.R;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.PackageChangeReceiver;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class InstallDisplayActivity extends AppCompatActivity {

    BaseApiService apiService;
    private TextView titleText;
    List<String> installedPackages = null;
    String selectedPackage = null;
    List<String> missingPackages = null;
    private String pendingTitle = "";
    private String pendingSubtitle = "";
    private AdView bannerAd1;
    private AdView bannerAd2;
    private AdView bannerAd3;
    public static String lastMessage = "";
    private PackageChangeReceiver packageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_display);
        apiService = ApiClient.getApiService();
        // These resets run on every creation, so the previous task's state is cleared first; the
        // result starts as "Fail", and this class never sets it to anything else.
        mApp.setInstallFlag("1");
        mApp.setInstallState("");
        mApp.setInstallResult("Fail");
        titleText = (TextView) findViewById(R.id.txt_impression_dis_title);
        // Offline, no ads are created and the connection error is shown, but the receiver below is
        // still registered.
        if (AppUtils.isConnected(this)) {
            loadInterstitialAd();
            // One request is shared by all three BANNER-sized views, and each view loads it after
            // being added to its slot.
            final AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd1 = new AdView(this);
            bannerAd1.setAdSize(AdSize.BANNER);
            bannerAd1.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            final RelativeLayout rel_impression_add1 = (RelativeLayout) findViewById(R.id.rel_impression_add1);
            rel_impression_add1.addView(bannerAd1);
            bannerAd2 = new AdView(this);
            bannerAd2.setAdSize(AdSize.BANNER);
            bannerAd2.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            final RelativeLayout rel_impression_add2 = (RelativeLayout) findViewById(R.id.rel_impression_add2);
            rel_impression_add2.addView(bannerAd2);
            bannerAd3 = new AdView(this);
            bannerAd3.setAdSize(AdSize.BANNER);
            bannerAd3.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            final RelativeLayout rel_impression_add3 = (RelativeLayout) findViewById(R.id.rel_impression_add3);
            rel_impression_add3.addView(bannerAd3);
            bannerAd1.loadAd(adRequest);
            bannerAd2.loadAd(adRequest);
            bannerAd3.loadAd(adRequest);

        } else {
            AppUtils.showConnectionError(this);
        }

        // The action is the package name plus ".BroadcastReceiver", so only broadcasts with that
        // exact action reach packageReceiver.
        IntentFilter engagedIntentFilter = new IntentFilter(
                getPackageName() + ".BroadcastReceiver");
        packageReceiver = new PackageChangeReceiver();
        this.registerReceiver(packageReceiver, engagedIntentFilter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns from the stopped state, for example after the
        // user leaves and comes back; any install state other than "2", including the "" set in
        // onCreate, counts as unfinished and leads to MainActivity with the state and flag then
        // set to "1".
        if (!mApp.getInstallState().equals("2")) {
            mApp.setReturnState(2);
            Toast.makeText(this, "Install task has been not completely!!!", Toast.LENGTH_SHORT).show();
            finish();
            Intent mainactivity = new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainactivity);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            mApp.setInstallState("1");
            mApp.setInstallFlag("1");
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike onRestart, this path leaves the install state and flag untouched and records only
        // return state 2.
        finish();
        Intent mainactivity = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainactivity);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        mApp.setReturnState(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Same helper as in ExtraTaskActivity. The interstitial is loaded only when getAdUnitId() is non-empty,
     * and failures are printed instead of thrown.
     */
    private void loadInterstitialAd() {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // As in the other activity, the interstitial is shown immediately when it
                    // loads.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must pair with the registerReceiver call in onCreate, because unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        unregisterReceiver(packageReceiver);
    }
}
