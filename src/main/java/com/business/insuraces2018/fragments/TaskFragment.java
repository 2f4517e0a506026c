package com.business.insuraces2018.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.business.insuraces2018.R;
import ui.effect.DialogRegistry;
import com.business.insuraces2018.activitys.ImpressionDisplayActivity;
import com.business.insuraces2018.activitys.InstallDisplayActivity;
import com.business.insuraces2018.activitys.MainActivity;
import com.business.insuraces2018.activitys.MyTaskFragment;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskFragment extends Fragment implements RewardedVideoAdListener {

    int rewardGranted = 0;

    private static RewardedVideoAd rewardedAd;
    private View rootView;
    private LinearLayout videoLayout, impressionLayout, installLayout, clickLayout;
    private ImageView impressionIcon, videoIcon, installIcon, clickIcon;
    InterstitialAd interstitialAd;

    private TextView taskNameText;
    AppUtils.SessionExpiredDialog sessionDialog;

    private TextView impressionTotal, impressionSuccess, impressionFail;
    private TextView videoTotal, videoSuccess, videoFail;
    private TextView installTotal, installSuccess, installFail;
    private TextView clickTotal, clickSuccess, clickFail;

    String videoStatus, wifiFlag;
    private ArrayList<String> taskNames, totalValues, successValues, failValues;

    BaseApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_impression, container, false);
        apiService = ApiClient.getApiService();

        mApp.setSelectedTab(0);

        if (mApp.getTaskTheme().equals("1")) {
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_1);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_1);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_1);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_1);
        } else if (mApp.getTaskTheme().equals("2")) {
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_2);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_2);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_2);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_2);
        } else if (mApp.getTaskTheme().equals("3")) {
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_3);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_3);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_3);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_3);
        } else if (mApp.getTaskTheme().equals("4")) {
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_4);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_4);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_4);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_4);
        } else if (mApp.getTaskTheme().equals("5")) {
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_5);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_5);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_5);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_5);
        } else if (mApp.getTaskTheme().equals("6")) {
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_6);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_6);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_6);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_6);
        } else {
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_3);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_3);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_3);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_3);
        }

        videoLayout = (LinearLayout) rootView.findViewById(R.id.llVideo1);
        impressionLayout = (LinearLayout) rootView.findViewById(R.id.llImpression1);
        installLayout = (LinearLayout) rootView.findViewById(R.id.llInstall1);
        clickLayout = (LinearLayout) rootView.findViewById(R.id.llClick1);

        DialogRegistry.attach(videoLayout).configure(0.0f, 0.0f);
        DialogRegistry.attach(impressionLayout).configure(0.0f, 0.0f);
        DialogRegistry.attach(installLayout).configure(0.0f, 0.0f);
        DialogRegistry.attach(clickLayout).configure(0.0f, 0.0f);

        taskNameText = (TextView) rootView.findViewById(R.id.tvTaskName);
        taskNameText.setText(""+mApp.getTaskName());

        impressionTotal = (TextView) rootView.findViewById(R.id.tvImpressionTotal);
        impressionSuccess = (TextView) rootView.findViewById(R.id.tvImpressionSuccess);
        impressionFail = (TextView) rootView.findViewById(R.id.tvImpressionFail);

        videoTotal = (TextView) rootView.findViewById(R.id.tvVideoTotal);
        videoSuccess = (TextView) rootView.findViewById(R.id.tvVideoSuccess);
        videoFail = (TextView) rootView.findViewById(R.id.tvVideoFail);

        installTotal = (TextView) rootView.findViewById(R.id.tvInstallTotal);
        installSuccess = (TextView) rootView.findViewById(R.id.tvInstallSuccess);
        installFail = (TextView) rootView.findViewById(R.id.tvInstallFail);

        clickTotal = (TextView) rootView.findViewById(R.id.tvClickTotal);
        clickSuccess = (TextView) rootView.findViewById(R.id.tvClickSuccess);
        clickFail = (TextView) rootView.findViewById(R.id.tvClickFail);

        impressionIcon = (ImageView) rootView.findViewById(R.id.llImpressions);
        videoIcon = (ImageView) rootView.findViewById(R.id.llVideo);
        installIcon = (ImageView) rootView.findViewById(R.id.llInstall);
        clickIcon = (ImageView) rootView.findViewById(R.id.llClick);

        // Internet check
        if (AppUtils.isNetworkAvailable(getActivity())){
            loadTaskData();
        }else {
            AppUtils.showNoInternetDialog(getActivity());
        }
        // Internet check

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
        interstitialAd.loadAd(adRequest);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        rewardedAd.setRewardedVideoAdListener(this);

        loadRewardedAd();

        impressionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (impressionTotal.getText().toString().toUpperCase().equals("00".toUpperCase())){
                    Toast.makeText(getActivity(), "Wait until load task data!!!", Toast.LENGTH_SHORT).show();
                }else if (impressionTotal.getText().toString().toUpperCase().equals(impressionSuccess.getText().toString().toUpperCase())){
                    Toast.makeText(getActivity(), "Today " + mApp.getTaskName() + "--> Impression task quota is complited!!!.Try unto next DAY.", Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(getActivity(), ImpressionDisplayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    getActivity().finish();
                }
            }
        });

        videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoTotal.getText().toString().toUpperCase().equals("00".toUpperCase())){
                    Toast.makeText(getActivity(), "Wait until load task data!!!", Toast.LENGTH_SHORT).show();
                }else if (videoTotal.getText().toString().toUpperCase().equals(videoSuccess.getText().toString().toUpperCase())){
                    Toast.makeText(getActivity(), "Today "+mApp.getTaskName()+"--> Video task quota is complited!!!.Try unto next DAY.", Toast.LENGTH_SHORT).show();
                }else if (AppUtils.isNetworkAvailable(getActivity())){
                    if (rewardedAd.isLoaded()){
                        rewardedAd.show();
                    }
                }else {
                    AppUtils.showNoInternetDialog(getActivity());
                }
            }
        });

        installIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (installTotal.getText().toString().toUpperCase().equals("00".toUpperCase())){
                    Toast.makeText(getActivity(), "Wait until load task data!!!", Toast.LENGTH_SHORT).show();
                }else if (installTotal.getText().toString().toUpperCase().equals(installSuccess.getText().toString().toUpperCase())){
                    Toast.makeText(getActivity(), "Today "+mApp.getTaskName()+"--> Install task quota is complited!!!.Try unto next DAY.", Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(getActivity(), InstallDisplayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    getActivity().finish();

                }

            }
        });

        clickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickTotal.getText().toString().toUpperCase().equals("00".toUpperCase())){
                    Toast.makeText(getActivity(), "Wait until load task data!!!", Toast.LENGTH_SHORT).show();
                }else if (clickTotal.getText().toString().toUpperCase().equals(clickSuccess.getText().toString().toUpperCase())){
                    Toast.makeText(getActivity(), "Today "+mApp.getTaskName()+"--> Click task quota is complited!!!.Try unto next DAY.", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        final InterstitialAd interstitial = new InterstitialAd(getActivity());
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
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
                            public void onAdFailedToLoad(int errCode) {
                                super.onAdFailedToLoad(errCode);
                                mApp.setAdState("111");
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                mApp.setAdState("111aaa");
                                Log.w("msg", "onAdLeftApplication() ");
                            }
                        });

                        interstitial.setAdUnitId(AdConfig.AdUnitIds.interstitialId);

                        Log.w("msg", "onLoad Id is :- " + AdConfig.AdUnitIds.interstitialId);

                        if (!interstitial.getAdUnitId().equals("")) {
                            interstitial.loadAd(adRequest);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });

        return  rootView;

    }

    private void loadTaskData() {

        Call<ResponseBody> userCall = apiService.getClickConfigs(mApp.getUserId(), mApp.getTaskName());

        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;

                if(response.isSuccessful()){
                    try {
                        JSONObject jObject = new JSONObject(response.body().string());
                        System.out.println(jObject);

                        if (jObject.getString("status").equals("success")) {

                            AdConfig.Messages.message = jObject.getString("message");

                            AdConfig.Messages.totalImpression = jObject.getString("totalImpression");
                            AdConfig.Messages.successImpression = jObject.getString("successImpression");
                            AdConfig.Messages.failImpression = jObject.getString("failImpression");

                            mApp.setTotalImpression(jObject.getString("totalImpression"));
                            mApp.setSuccessImpression(jObject.getString("successImpression"));
                            mApp.setFailImpression(jObject.getString("failImpression"));

                            impressionTotal.setText(mApp.getTotalImpression());
                            impressionSuccess.setText(mApp.getSuccessImpression());
                            impressionFail.setText(mApp.getFailImpression());

                            AdConfig.Messages.totalInstall = jObject.getString("totalInstall");
                            AdConfig.Messages.successInstall = jObject.getString("successInstall");
                            AdConfig.Messages.failInstall = jObject.getString("failInstall");

                            mApp.setTotalInstall(jObject.getString("totalInstall"));
                            mApp.setSuccessInstall(jObject.getString("successInstall"));
                            mApp.setFailInstall(jObject.getString("failInstall"));

                            installTotal.setText(mApp.getTotalInstall());
                            installSuccess.setText(mApp.getSuccessInstall());
                            installFail.setText(mApp.getFailInstall());

                            AdConfig.Messages.totalVideo = jObject.getString("totalVideo");
                            AdConfig.Messages.successVideo = jObject.getString("successVideo");
                            AdConfig.Messages.failVideo = jObject.getString("failVideo");

                            mApp.setTotalVideo(jObject.getString("totalVideo"));
                            mApp.setSuccessVideo(jObject.getString("successVideo"));
                            mApp.setFailVideo(jObject.getString("failVideo"));

                            videoTotal.setText(mApp.getTotalVideo());
                            videoSuccess.setText(mApp.getSuccessVideo());
                            videoFail.setText(mApp.getFailVideo());

                            AdConfig.Messages.totalClick = jObject.getString("totalClick");
                            AdConfig.Messages.successClick = jObject.getString("successClick");
                            AdConfig.Messages.failClick = jObject.getString("failClick");
                            Log.w("msg", "getWalletinfoResp() - message :- " + AdConfig.Messages.message);

                            mApp.setTotalClick(jObject.getString("totalClick"));
                            mApp.setSuccessClick(jObject.getString("successClick"));
                            mApp.setFailClick(jObject.getString("failClick"));

                            clickTotal.setText(mApp.getTotalClick());
                            clickSuccess.setText(mApp.getSuccessClick());
                            clickFail.setText(mApp.getFailClick());

                            taskNames = new ArrayList<>();
                            taskNames.add("Video Task");
                            taskNames.add("Impression Task");
                            taskNames.add("Install Task");
                            taskNames.add("Click Task");



                            totalValues = new ArrayList<>();
                            totalValues.add(mApp.getTotalVideo());
                            totalValues.add(mApp.getTotalImpression());
                            totalValues.add(mApp.getTotalInstall());
                            totalValues.add(mApp.getTotalClick());

                            successValues = new ArrayList<>();
                            successValues.add(mApp.getSuccessVideo());
                            successValues.add(mApp.getSuccessImpression());
                            successValues.add(mApp.getSuccessInstall());
                            successValues.add(mApp.getSuccessClick());

                            failValues = new ArrayList<>();
                            failValues.add(mApp.getFailVideo());
                            failValues.add(mApp.getFailImpression());
                            failValues.add(mApp.getFailInstall());
                            failValues.add(mApp.getFailClick());

                        } else if (jObject.getString("status").equals("session_expired")){
                            String msg = jObject.getString("message");

                            sessionDialog = new AppUtils.SessionExpiredDialog(getActivity(), msg);
                            sessionDialog.setCancelable(false);
                            DialogRegistry.register(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String msg = jObject.getString("message");
                            AppUtils.showMessageDialog(getActivity(), msg);
                        }

                    }  catch (JSONException e){
                        e.printStackTrace();
                    }catch (IOException ie){
                        ie.printStackTrace();
                    }

                } else {
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (sessionDialog != null && sessionDialog.isShowing()) {
            sessionDialog.dismiss();
            sessionDialog = null;
        }
        Log.w("msg", "onDestroyView()");
    }

    private void loadRewardedAd() {

        rewardedAd.loadAd(AdConfig.AdUnitIds.videoId, new AdRequest.Builder().build());
        rewardedAd.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        rewardedAd.resume(getActivity());

        MyTaskFragment.balance.setText(mApp.getBalance());

        if (mApp.getAdState().equals("111aaa")) {

            mApp.setAdState("111");
            Log.w("msg", "REWARD");
            rewardGranted = 1;
            videoStatus = "1";

            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                wifiFlag = "0";
            } else {
                wifiFlag = "1";
            }
            Log.w("msg", "MY Reward!!!");
            saveClickTask();
        } else {
            mApp.setAdState("111");
        }

        Log.w("msg", "onResume() Impression Frag");
    }

    @Override
    public void onPause() {
        super.onPause();
        rewardedAd.pause(getActivity());
        Log.w("msg", "onPause()");

    }

    @Override
    public void onStop() {
        super.onStop();

        Log.w("msg", "onStop()");
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.w("msg", "onStart() - " + mApp.getAdState());
        Log.w("msg", "onStart()");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        rewardedAd.destroy(getActivity());
        Log.w("msg", "onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.w("msg", "onDetach()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.w("msg", "onAttach()");

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.w("msg", "REWARD");
        rewardGranted = 1;
        Log.w("msg", "MY Reward!!!");
        videoStatus = "1";
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiFlag = "0";
        } else {
            wifiFlag = "1";
        }

        try {
            // Internet check
            if (AppUtils.isNetworkAvailable(getActivity())){
                try {
                    saveVideoTask();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else {
                AppUtils.showNoInternetDialog(getActivity());
            }
            // Internet check

        } catch (Exception e) {
            Log.w("msg", "Problem Occured !!");
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

        if (rewardGranted == 1) {
            rewardGranted = 0;
        } else {
            Log.w("msg", "Not Watch Full adds!");

            videoStatus = "0";

            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                wifiFlag = "0";
            } else {
                wifiFlag = "1";
            }

            try {
                // Internet check
                if (AppUtils.isNetworkAvailable(getActivity())){
                    try {

                        Toast.makeText(getActivity(), "Video not view completely", Toast.LENGTH_SHORT).show();

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    AppUtils.showNoInternetDialog(getActivity());
                }
                // Internet check
            } catch (Exception e) {
                Log.w("msg", "Problem Occured !!");
            }
        }
        loadRewardedAd();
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

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    private void saveVideoTask() {

        Call<ResponseBody> userCall = apiService.saveVideoTaskdata(mApp.getUserId(), videoStatus, wifiFlag, mApp.getTaskName());

        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jObject = new JSONObject(response.body().string());
                        System.out.println(jObject);

                        if (jObject.getString("status").equals("success")) {

                            AdConfig.Messages.message = jObject.getString("message");

                            AdConfig.BalanceTransferData.balance = jObject.getString("balance");
                            mApp.setBalance(AdConfig.BalanceTransferData.balance);
                            MainActivity.balanceView.setText(mApp.getBalance());
                            MyTaskFragment.balance.setText(mApp.getBalance());

                            AdConfig.Messages.totalVideo = jObject.getString("totalVideo");
                            AdConfig.Messages.successVideo = jObject.getString("successVideo");
                            AdConfig.Messages.failVideo = jObject.getString("failVideo");

                            mApp.setTotalVideo(jObject.getString("totalVideo"));
                            mApp.setSuccessVideo(jObject.getString("successVideo"));
                            mApp.setFailVideo(jObject.getString("failVideo"));

                            videoTotal.setText(mApp.getTotalVideo());
                            videoSuccess.setText(mApp.getSuccessVideo());
                            videoFail.setText(mApp.getFailVideo());

                            // Left before the reply: the balance and counts are kept, nothing is shown.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), AdConfig.Messages.message, Toast.LENGTH_SHORT).show();

                        } else if (jObject.getString("status").equals("session_expired")){
                            String msg = jObject.getString("message");
                            if (getActivity() == null) return;

                            sessionDialog = new AppUtils.SessionExpiredDialog(getActivity(), msg);
                            sessionDialog.setCancelable(false);
                            DialogRegistry.register(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String msg = jObject.getString("message");
                            if (getActivity() == null) return;
                            AppUtils.showMessageDialog(getActivity(), msg);
                        }

                    }  catch (JSONException e){
                        e.printStackTrace();
                    }catch (IOException ie){
                        ie.printStackTrace();
                    }

                } else {
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });

    }

    private void saveClickTask(){

        Call<ResponseBody> userCall = apiService.saveClickData(mApp.getUserId(), videoStatus, wifiFlag, mApp.getTaskName());

        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()){
                    try {
                        JSONObject jObject = new JSONObject(response.body().string());
                        System.out.println(jObject);

                        if (jObject.getString("status").equals("success")) {

                            AdConfig.Messages.message = jObject.getString("message");

                            AdConfig.BalanceTransferData.balance = jObject.getString("balance");
                            mApp.setBalance(AdConfig.BalanceTransferData.balance);
                            MainActivity.balanceView.setText(mApp.getBalance());
                            MyTaskFragment.balance.setText(mApp.getBalance());

                            AdConfig.Messages.totalClick = jObject.getString("totalClick");
                            AdConfig.Messages.successClick = jObject.getString("successClick");
                            AdConfig.Messages.failClick = jObject.getString("failClick");
                            Log.w("msg", "saveClickData() - message :- " + AdConfig.Messages.message + "\n Total Click :- " + jObject.getString("totalClick")
                                    + "\n Success Click :- " + jObject.getString("successClick")
                                    + "\n Fail Click :- " + jObject.getString("failClick"));

                            mApp.setTotalClick(jObject.getString("totalClick"));
                            mApp.setSuccessClick(jObject.getString("successClick"));
                            mApp.setFailClick(jObject.getString("failClick"));

                            clickTotal.setText(mApp.getTotalClick());
                            clickSuccess.setText(mApp.getSuccessClick());
                            clickFail.setText(mApp.getFailClick());

                            // Left before the reply: the balance and counts are kept, nothing is shown.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), AdConfig.Messages.message, Toast.LENGTH_SHORT).show();

                        } else if (jObject.getString("status").equals("session_expired")){
                            String msg = jObject.getString("message");
                            if (getActivity() == null) return;

                            sessionDialog = new AppUtils.SessionExpiredDialog(getActivity(), msg);
                            sessionDialog.setCancelable(false);
                            sessionDialog.show();
                            DialogRegistry.register(sessionDialog);
                            mApp.setAdState("111");
                        } else {
                            String msg = jObject.getString("message");
                            if (getActivity() == null) return;
                            AppUtils.showMessageDialog(getActivity(), msg);
                            mApp.setAdState("111");
                        }

                    }  catch (JSONException e){
                        e.printStackTrace();
                    }catch (IOException ie){
                        ie.printStackTrace();
                    }

                } else {
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });

    }

}
