/*
 * Shows a spinning splash image while it decides where the user goes next. A user who is not
 * logged in is sent to LoginActivity after three seconds; a logged-in user triggers one menu
 * request, and its JSON reply configures the rest of the app. On a success status, the reply's ad
 * unit ids, social ids, join-app details and static message are copied into the static AdConfig
 * fields and mApp, then a version compare either offers an update or moves on to StartActivity
 * after three seconds. An update status or a session_expired status opens a dialog instead, and
 * any other outcome is only logged. Later screens, such as Task1Activity, read the ad ids stored
 * here from AdConfig.
 */
package com.business.insuraces2018.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.business.insuraces2018.R;
import ui.effect.DialogRegistry;
import okhttp3.ResponseBody;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;


import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Built once in onCreate before the network check, so requestMenu always has it ready.
     */
    BaseApiService apiService;
    /**
     * Holds the dialog built for a session_expired reply; it is non-cancelable and is also
     * registered with DialogRegistry before being shown.
     */
    private AppUtils.SessionExpiredDialog sessionDialog;
    /**
     * These lists collect every id from the reply's banner, full and video arrays and are
     * reshuffled after each add, but the single ids written to AdConfig are read from the JSON
     * arrays, not from these lists.
     */
    ArrayList<String> bannerUrls;
    private JSONArray bannerArray, fullArray, videoArray;
    ArrayList<String> interstitialUrls, videoUrls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        //add all adUnits to their arrays
        bannerUrls = new ArrayList<String>();
        interstitialUrls = new ArrayList<String>();
        videoUrls= new ArrayList<String>();


        // Resets the shared screen state to 0 on each splash launch; Task1Activity sets it to 2
        // when its task ends.
        mApp.setScreenState(0);


        // A full turn about the view's own centre (0.5 of its width and height), 5 seconds per
        // turn, repeating until the activity goes away.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.ivRotate).startAnimation(rotateAnimation);

        apiService = ApiClient.create();
        checkNetworkAndContinue();
    }

    /**
     * Online, this starts either the menu request or the delayed login redirect; offline, it only
     * shows the connection error and schedules nothing.
     */
    public void checkNetworkAndContinue() {
        if (AppUtils.isConnected(this))
            requestMenu();
        else
            AppUtils.showConnectionError(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, but it only shows the error and does not restart
        // the request.
        if (!AppUtils.isConnected(this))
            AppUtils.showConnectionError(this);
    }

    /**
     * Logged-in users send menuRequest with the stored token and the app's version code, and every
     * outcome is handled in the callback; other users wait 3000 ms and go to LoginActivity with no
     * network call.
     */
    private void requestMenu() {
        if (mApp.isLoggedIn()) {
            apiService.menuRequest(
                    mApp.getToken(),
                    AppUtils.getVersionCode(getApplicationContext())
            ).enqueue(new Callback<ResponseBody>() {
                // Retrofit delivers Android callbacks on the main thread, which is why dialogs and
                // a Handler can be created directly inside it.
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Non-2xx replies go to the else branch at the end and are only logged; the
                    // splash keeps spinning with no navigation.
                    if (response.isSuccessful()) {
                        try {
                            // string() reads the whole body at once and may throw IOException. Any
                            // getString, getJSONArray or getJSONObject on a missing key throws
                            // JSONException, which stops parsing there and skips everything after
                            // it, including navigation.
                            JSONObject jsonRoot = new JSONObject(response.body().string());
                            System.out.println(jsonRoot);

                            // The status value picks one of four outcomes: success, update,
                            // session_expired, or anything else, which is only logged.
                            if (jsonRoot.getString("status").equals("success")) {
                                // The value is discarded, but the call still needs a message key,
                                // or parsing stops here.
                                jsonRoot.getString("message");
                                mApp.setBalance(jsonRoot.getString("balance"));


                                //getting all available banner ad ids
                                    bannerArray = jsonRoot.getJSONArray("banner");
                                    // Each pass overwrites bannerId, so after the loop it holds
                                    // the trimmed last entry; for ["a", " b "] it ends as "b". An
                                    // empty array leaves bannerId unchanged.
                                    for (int i = 0; i < bannerArray.length(); i++){
                                        Log.w("ads", "Banner AdsList" + i + " :- "+bannerArray.getString(i));
                                        bannerUrls.add(bannerArray.getString(i));
                                        Collections.shuffle(bannerUrls);
                                        AdConfig.AdUnitIds.bannerId = bannerArray.getString(i).trim();



                                    }


                                    // Same pattern: interstitialId ends as the trimmed last entry
                                    // of full, and the key must exist even when the array is
                                    // empty.
                                    fullArray = jsonRoot.getJSONArray("full");
                                    for (int i = 0; i < fullArray.length(); i++){
                                        Log.w("ads", "Interstitial AdsList "+ i + " :- "+ fullArray.getString(i));
                                        interstitialUrls.add(fullArray.getString(i));
                                        Collections.shuffle(interstitialUrls);
                                        AdConfig.AdUnitIds.interstitialId = fullArray.getString(i).trim();

                                    }



                                    // videoId likewise ends as the trimmed last entry of video.
                                    videoArray = jsonRoot.getJSONArray("video");
                                    for (int i = 0; i < videoArray.length(); i++){
                                        Log.w("ads", "rewarded_video AdsList "+ i + " :- "+videoArray.getString(i));
                                        videoUrls.add(videoArray.getString(i));
                                        Collections.shuffle(videoUrls);
                                        AdConfig.AdUnitIds.videoId = videoArray.getString(i).trim();

                                    }

                                // All three keys are required strings; the static message is
                                // stored in both AdConfig and mApp.
                                AdConfig.facebookId = jsonRoot.getString("facebook");
                                AdConfig.youtubeId = jsonRoot.getString("youtube");
                                AdConfig.staticMessage= jsonRoot.getString("static_message");
                                mApp.setStaticMessage(jsonRoot.getString("static_message"));



                                // join_app must be an object holding all three keys; its values go
                                // into mApp and are logged.
                                JSONObject joinObject = jsonRoot.getJSONObject("join_app");
                                String join_description = joinObject.getString("join_description");
                                String join_link = joinObject.getString("join_link");
                                String join_logo = joinObject.getString("join_logo");

                                mApp.setJoinDescription(join_description);
                                mApp.setJoinLink(join_link);
                                mApp.setJoinLogo(join_logo);

                                Log.w("msg", "join_description :- "+ join_description);
                                Log.w("msg", "join_link :- "+ join_link);
                                Log.w("msg", "join_logo :- "+ join_logo);



                                // offer settings
                                mApp.setOfferStatus("Activate");

                                // The offer and share settings are constants written on every
                                // successful reply, not read from the response; the share link
                                // copies the referral link already held by mApp.
                                mApp.setOfferMessage("Offer will be activate on 04:00 P.M(1 minit Only). You should be ready on this time to get your lifafa.");
                                mApp.setOfferLink("");

                                //share settings
                                mApp.setShareTitle("Paytm Lifafa");
                                mApp.setShareDescription("Spread Happiness! Send lucky money to your friends...");
                                mApp.setShareText("Crypto has sent you a Lucky Lifafa. Claim your lucky lifafa now.");
                                mApp.setShareLink(mApp.getReferralLink());
                                mApp.setHashtag("#LuckyLifafa");


                                //facebook ad id settings
                                JSONObject facebookAdObject = jsonRoot.getJSONObject("facebook_ad");

                                // facebook_ad supplies three more ids for AdConfig.FacebookAdIds,
                                // and these key spellings must match the reply exactly.
                                AdConfig.FacebookAdIds.bannerId = facebookAdObject.getString("facebook_Banner");
                                AdConfig.FacebookAdIds.interstitialId = facebookAdObject.getString("facebook_interestitial");
                                AdConfig.FacebookAdIds.nativeId = facebookAdObject.getString("facebook_Native");

                                Log.w("msg", "facebook_Banner :- "+ AdConfig.FacebookAdIds.bannerId);
                                Log.w("msg", "facebook_interestitial :- "+ AdConfig.FacebookAdIds.interstitialId);
                                Log.w("msg", "facebook_Native :- "+ AdConfig.FacebookAdIds.nativeId);


                                // package_name is later parsed as a Uri and opened with
                                // ACTION_VIEW, so it is expected to be a URI that some installed
                                // app can view.
                                final String packageName = jsonRoot.getString("package_name");
                                // Both sides are trimmed and compared as strings, so any
                                // difference, older or newer, shows the dialog, and only equal
                                // versions reach navigateToStart. Example: a server value of "12 "
                                // and an app value of "12" match.
                                if (!jsonRoot.getString("version_code").trim().equals(AppUtils.getVersionCode(getApplicationContext()).trim())) {
                                    // Unlike the update-status dialog below, this dialog stays
                                    // cancelable.
                                    new AlertDialog.Builder(SplashScreenActivity.this)
                                            .setIcon(R.drawable.ic_update)
                                            .setTitle("Update")
                                            .setMessage(
                                                    "Update Your Application")
                                            .setPositiveButton("Install",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            Intent intent = new Intent(
                                                                    Intent.ACTION_VIEW, Uri
                                                                    .parse(packageName));
                                                            // NO_HISTORY keeps the opened screen off the back
                                                            // stack, and NEW_DOCUMENT with MULTIPLE_TASK opens
                                                            // it in its own task.
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                            try {
                                                                startActivity(intent);
                                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                                // On ActivityNotFoundException, the same URI is
                                                                // tried again with a plain intent that drops the
                                                                // flags.
                                                                startActivity(new Intent(
                                                                        Intent.ACTION_VIEW, Uri
                                                                        .parse(packageName)));
                                                            }
                                                        }

                                                    })
                                            .setNegativeButton("Exit",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // Exit only closes the splash and starts nothing
                                                            // else.
                                                            finish();
                                                        }

                                                    }).show();

                                } else {
                                    navigateToStart();
                                }


                            } else if (jsonRoot.getString("status").equals("update")) {
                                // For an update status, the dialog is non-cancelable, so back
                                // presses and outside taps cannot dismiss it; only Install or Exit
                                // remain.
                                final String packageName = jsonRoot.getString("package_name");
                                new AlertDialog.Builder(SplashScreenActivity.this)
                                        .setIcon(R.drawable.ic_update)
                                        .setTitle("Update")
                                        .setCancelable(false)
                                        .setMessage("Update Your Application")
                                        .setPositiveButton("Install",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent intent = new Intent(
                                                                Intent.ACTION_VIEW, Uri
                                                                .parse(packageName));
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                        try {
                                                            startActivity(intent);
                                                        } catch (android.content.ActivityNotFoundException anfe) {
                                                            startActivity(new Intent(
                                                                    Intent.ACTION_VIEW, Uri
                                                                    .parse(packageName)));
                                                        }
                                                    }

                                                })
                                       .setNegativeButton("Exit",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        finish();
                                                    }

                                                }).show();
                            } else if (jsonRoot.getString("status").equals("session_expired")) {
                                // The server's message text is what the SessionExpiredDialog
                                // displays.
                                String message = jsonRoot.getString("message");
                                sessionDialog = new AppUtils.SessionExpiredDialog(SplashScreenActivity.this, message);
                                sessionDialog.setCancelable(false);
                                DialogRegistry.register(sessionDialog);
                                sessionDialog.show();

                            } else {
                                // Unknown statuses are only logged; if message is missing too, the
                                // JSONException catch below takes over.
                                Log.w("msg", "Splash Menu Resp FAIL 1 :- "+ jsonRoot.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.w("msg", "Splash Menu Resp FAIL ");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures are only logged, with no retry and no navigation.
                    Log.e("msg", "onFailure: ERROR > " + t.toString());
                }
            });
        } else {
            // The Handler is created on the main thread, and after 3000 ms LoginActivity starts
            // with NEW_TASK | CLEAR_TOP; finishing keeps back from returning to the splash.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            }, 3000);
        }
    }

    /**
     * Uses the same 3000 ms delay as the login path, counted from when the reply is parsed, and
     * then StartActivity replaces the splash.
     */
    private void navigateToStart() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        }, 3000);
    }

}
