/*
 * Shows six task images and, when a network is available, loads the user's task list along with a
 * banner ad and an interstitial ad. onCreateView resets the shared mApp.taskNames and
 * mApp.taskCompleteFlags lists before loadTaskList fills them in the server's order. The tap
 * handlers on the images are bound only after a successful reply. A tap on an open task stores its
 * name and number in mApp, sets start page 2 and opens MainActivity through openMainActivity. A
 * "session_expired" status shows a non-cancelable dialog, and any other non-success status shows
 * the server message.
 */
package com.business.insuraces2018.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.business.insuraces2018.R;
import ui.effect.DialogRegistry;
import com.business.insuraces2018.activitys.MainActivity;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskListFragment extends Fragment {

    private View rootView;

    private ImageView task1Image, task2Image, task3Image, task4Image, task5Image, task6Image;

    /**
     * Kept in a field and registered with DialogRegistry before it is shown.
     */
    private AppUtils.SessionExpiredDialog sessionDialog;

    private AdView adView;

    BaseApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_task_list, container, false);

        // Offline, there is no API call and no ad, and the shared task lists are not reset, so
        // they keep whatever mApp already holds.
        if (AppUtils.isNetworkAvailable(getActivity())) {

            apiService = ApiClient.getApiService();

            // The lists are reset before the call because loadTaskList only appends. Without the
            // reset, two view creations with three tasks each would leave six entries, and image 4
            // would open a repeated task.
            mApp.taskNames = new ArrayList<>();

            mApp.taskCompleteFlags = new ArrayList<>();

            loadTaskList();


            // The banner AdView is created in code with the SMART_BANNER size and added to the
            // rel_impression_add1 layout before it loads.
            AdRequest adrequest = new AdRequest.Builder().build();

            adView = new AdView(getActivity());

            adView.setAdSize(AdSize.SMART_BANNER);

            adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);

            final RelativeLayout newsAdLayout = rootView.findViewById(R.id.rel_impression_add1);

            newsAdLayout.addView(adView);

            adView.loadAd(adrequest);

            loadAd();

        }

        task1Image = rootView.findViewById(R.id.ivTask1);

        task2Image = rootView.findViewById(R.id.ivTask2);

        task3Image = rootView.findViewById(R.id.ivTask3);

        task4Image = rootView.findViewById(R.id.ivTask4);

        task5Image = rootView.findViewById(R.id.ivTask5);

        task6Image = rootView.findViewById(R.id.ivTask6);


        // Each task image is attached through DialogRegistry with the same configure(1.0F, 1.0F)
        // values.
        DialogRegistry.attach(task1Image).configure(1.0F, 1.0F);

        DialogRegistry.attach(task2Image).configure(1.0F, 1.0F);

        DialogRegistry.attach(task3Image).configure(1.0F, 1.0F);

        DialogRegistry.attach(task4Image).configure(1.0F, 1.0F);

        DialogRegistry.attach(task5Image).configure(1.0F, 1.0F);

        DialogRegistry.attach(task6Image).configure(1.0F, 1.0F);


        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    /**
     * Sets start page 2 before the launch. FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity
     * in the task forward and finishes the activities above it.
     */
    public void openMainActivity() {

        mApp.setStartPage(2);

        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }


    /**
     * Builds a new interstitial and shows it once it has loaded. An empty ad unit id skips
     * loading, and any setup exception is only logged.
     */
    private void loadAd() {

        try {

            AdRequest request = new AdRequest.Builder().build();

            final InterstitialAd interstitialAd = new InterstitialAd(getActivity());

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {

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
                public void onAdFailedToLoad(int errorCode) {

                    super.onAdFailedToLoad(errorCode);

                }

                @Override
                public void onAdLeftApplication() {

                    super.onAdLeftApplication();

                }

            });

            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);

            if (!interstitialAd.getAdUnitId().equals("")){

                interstitialAd.loadAd(request);

            }

        }catch (Exception e){

            e.printStackTrace();

        }

    }

    /**
     * Appends one name and one completion flag per server item, keeping both lists index-aligned,
     * and binds the six tap handlers only on a "success" status.
     */
    private void loadTaskList() {

        apiService.getTaskData(mApp.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // If the fragment has left its activity, the reply is dropped and no handlers are
                // bound.
                if (getActivity() == null) return;

                if (response.isSuccessful()) {

                    try {

                        JSONObject jsonObject = new JSONObject(response.body().string());

                        System.out.println(jsonObject);

                        if (jsonObject.getString("status").equals("success")) {

                            AdConfig.TaskResponseHolder.message = jsonObject.getString("message");

                            Log.w("msg", "getMyFAQDetailsResp() - message :- " + AdConfig.TaskResponseHolder.message);

                            // Each item must have "name" and "isComplete". A missing key throws a
                            // JSONException, which is logged by the catch, leaving the lists
                            // partly filled and the handlers unbound.
                            JSONArray jsonArray = jsonObject.getJSONArray("content");

                            // An empty array leaves both lists empty. The handlers are still
                            // bound, but each returns at its size check.
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);

                                    Log.w("msg", "TaskList name :- " + object.getString("name"));

                                    mApp.taskNames.add(object.getString("name"));

                                    mApp.taskCompleteFlags.add(object.getString("isComplete"));

                                }


                            }

                            // Image n reads list index n-1 and stores task number "n", for example
                            // image 3 uses index 2 and number "3". An isComplete value of "1"
                            // blocks the task. Any other value opens it. With fewer than n
                            // entries in the list, a tap on image n does nothing.
                            task1Image.setOnClickListener(view -> {

                                if (mApp.taskCompleteFlags.size() < 1) return;

                                if (mApp.taskCompleteFlags.get(0).equals("1")){

                                    Toast.makeText(getActivity(), mApp.taskNames.get(0)+" has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();

                                }else {

                                    Log.w("msg", "TaskList name :- " + mApp.taskNames.get(0));

                                    mApp.setTaskName(mApp.taskNames.get(0));

                                    mApp.setTaskNumber("1");

                                    openMainActivity();

                                }

                            });

                            task2Image.setOnClickListener(view -> {

                                if (mApp.taskCompleteFlags.size() < 2) return;

                                if (mApp.taskCompleteFlags.get(1).equals("1")){

                                    Toast.makeText(getActivity(), mApp.taskNames.get(1)+" has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();

                                }else {

                                    mApp.setTaskName(mApp.taskNames.get(1));

                                    mApp.setTaskNumber("2");

                                    openMainActivity();

                                }

                            });

                            task3Image.setOnClickListener(view -> {

                                if (mApp.taskCompleteFlags.size() < 3) return;

                                if (mApp.taskCompleteFlags.get(2).equals("1")){

                                    Toast.makeText(getActivity(), mApp.taskNames.get(2)+" has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();

                                }else {

                                    mApp.setTaskName(mApp.taskNames.get(2));

                                    mApp.setTaskNumber("3");

                                    openMainActivity();

                                }

                            });

                            task4Image.setOnClickListener(view -> {

                                if (mApp.taskCompleteFlags.size() < 4) return;

                                if (mApp.taskCompleteFlags.get(3).equals("1")){

                                    Toast.makeText(getActivity(), mApp.taskNames.get(3)+" has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();

                                }else {

                                    mApp.setTaskName(mApp.taskNames.get(3));

                                    mApp.setTaskNumber("4");

                                    openMainActivity();

                                }

                            });

                            task5Image.setOnClickListener(view -> {

                                if (mApp.taskCompleteFlags.size() < 5) return;

                                if (mApp.taskCompleteFlags.get(4).equals("1")){

                                    Toast.makeText(getActivity(), mApp.taskNames.get(4)+" has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();

                                }else {

                                    mApp.setTaskName(mApp.taskNames.get(4));

                                    mApp.setTaskNumber("5");

                                    openMainActivity();

                                }

                            });

                            task6Image.setOnClickListener(view -> {

                                if (mApp.taskCompleteFlags.size() < 6) return;

                                if (mApp.taskCompleteFlags.get(5).equals("1")){

                                    Toast.makeText(getActivity(), mApp.taskNames.get(5)+" has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();

                                }else {

                                    mApp.setTaskName(mApp.taskNames.get(5));

                                    mApp.setTaskNumber("6");

                                    openMainActivity();

                                }

                            });


                        } else if (jsonObject.getString("status").equals("session_expired")) {

                            String error_message = jsonObject.getString("message");

                            // The dialog is created with the server message and made
                            // non-cancelable, so it cannot be dismissed with back or an outside
                            // tap.
                            sessionDialog = new AppUtils.SessionExpiredDialog(getActivity(), error_message);

                            sessionDialog.setCancelable(false);

                            DialogRegistry.register(sessionDialog);

                            sessionDialog.show();

                        } else {

                            String error_message = jsonObject.getString("message");

                            // Any status other than "success" or "session_expired" shows the
                            // server message.
                            AppUtils.showMessage(getActivity(), error_message);

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    } catch (IOException e) {

                        e.printStackTrace();

                    }

                } else {

                    // A non-2xx reply is only logged, so the task images get no tap handlers.
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A network failure is only logged, and the images stay without handlers.
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });

    }

}
