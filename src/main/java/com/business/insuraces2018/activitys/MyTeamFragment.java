/*
 * Lists the user's team members fetched from the network-info endpoint, with a banner ad, the
 * balance from mApp and a message line taken from the server reply. onCreateView prepares seven
 * empty parallel lists and the RecyclerView, then, when online, enqueues loadTeamInfo and builds a
 * TeamAdapter over those lists. The callback fills the lists from the "content" array and attaches
 * the adapter. It also stores the reply's message in AdConfig.TaskResponseHolder.message and shows
 * it in tvMyteaMessage.
 */
package com.business.insuraces2018.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.insuraces2018.R;
import ui.effect.DialogRegistry;
import okhttp3.ResponseBody;
import com.business.insuraces2018.adapters.TeamAdapter;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;


import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTeamFragment extends Fragment{

    private View rootView;

    private RecyclerView MyTeamRequest;
    private TeamAdapter teamAdapter;
    private TextView balance;
    private TextView tvMyteaMessage;

    BaseApiService apiService;

    /**
     * These seven lists are shared by reference with TeamAdapter, and index i in each describes
     * the same member. All values are kept as strings, counts included, and one pass of the loop
     * appends to every list for one item.
     */
    ArrayList<String> id;
    ArrayList<String> mobile_no;
    ArrayList<String> username;
    ArrayList<String> block_status;
    ArrayList<String> user_count;
    ArrayList<String> total_user_count;
    ArrayList<String> all_total_user;

    private AppUtils.SessionExpiredDialog sessionExpiredDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_team, container, false);

        // The banner is built only when a connection is present; offline, the adView_View
        // container stays empty.
        if (AppUtils.isConnected(getActivity())) {
            RelativeLayout linearLayout = (RelativeLayout) rootView.findViewById(R.id.adView_View);
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            AdRequest.Builder adrequest = new AdRequest.Builder();
            adrequest.addTestDevice("YOUR_TEST_DEVICE_ID");
            mAdView.loadAd(adrequest.build());
            linearLayout.addView(mAdView);
        }

        // apiService must exist before loadTeamInfo is called below, because that method uses it
        // directly.
        apiService = ApiClient.create();

        id           = new ArrayList<>();
        mobile_no    = new ArrayList<>();
        username     = new ArrayList<>();
        block_status = new ArrayList<>();
        user_count = new ArrayList<>();
        total_user_count = new ArrayList<>();
        all_total_user   = new ArrayList<>();

        balance     = (TextView) rootView.findViewById(R.id.tvBalance);
        tvMyteaMessage     = (TextView) rootView.findViewById(R.id.tvMyteaMessage);
        balance.setText(mApp.getBalance());


        MyTeamRequest = (RecyclerView) rootView.findViewById(R.id.rcvMyFAQ);
        MyTeamRequest.setHasFixedSize(true);
        MyTeamRequest.setItemAnimator(new DefaultItemAnimator());
        MyTeamRequest.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        MyTeamRequest.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (AppUtils.isConnected(getActivity())) {
            loadTeamInfo();
            // The callback is delivered later on the main thread, after onCreateView returns, so
            // teamAdapter is assigned by the time onResponse attaches it. Offline, there is no
            // request and no adapter, only the no-internet notice.
            teamAdapter = new TeamAdapter(getActivity(), id, mobile_no, username, block_status,user_count, total_user_count, all_total_user);
        } else {
            AppUtils.showNoInternet(getActivity());
        }


        return rootView;
    }


    private void loadTeamInfo() {
        // Only mApp.getUserId() is sent. The reply must be a JSON object with "status" and
        // "message", plus a "content" array when the status is "success".
        Call<ResponseBody> getCashout = apiService.getNetworkInfo(
                mApp.getUserId()
        );
        getCashout.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonResults = new JSONObject(response.body().string());
                        System.out.println(jsonResults);
                        // The message is stored and shown before the content is parsed, so
                        // tvMyteaMessage is updated even when the array is empty or a later item
                        // fails to parse. Writing to the static AdConfig.TaskResponseHolder
                        // replaces whatever value was held there before.
                        if (jsonResults.getString("status").equals("success")) {
                            AdConfig.TaskResponseHolder.message          = jsonResults.getString("message");
                            tvMyteaMessage.setText(AdConfig.TaskResponseHolder.message);
                            Log.w("msg", "getNetworkInfoResp() - message :- " + AdConfig.TaskResponseHolder.message);
                            JSONArray msgContent = jsonResults.getJSONArray("content");

                            // With an empty array, the adapter is never attached and the screen
                            // shows only the message line.
                            if (msgContent.length() != 0) {
                                for (int i= 0; i < msgContent.length(); i++){
                                    JSONObject obj_msgContent = msgContent.getJSONObject(i);
                                    // Every item must carry all seven keys; a missing one throws
                                    // JSONException, which stops the loop at that item while
                                    // members added earlier stay listed.
                                    id.add(obj_msgContent.getString("id"));
                                    mobile_no.add(obj_msgContent.getString("mobile_no"));
                                    username.add(obj_msgContent.getString("username"));
                                    block_status.add(obj_msgContent.getString("block_status"));
                                    user_count.add(obj_msgContent.getString("user_count"));
                                    total_user_count.add(obj_msgContent.getString("total_user_count"));
                                    all_total_user.add(obj_msgContent.getString("all_total_user"));
                                    // The same adapter instance is set on every pass, so after the
                                    // loop the list shows every member appended so far.
                                    MyTeamRequest.setAdapter(teamAdapter);
                                    Log.w("msg", "MyTeam User Id :- " + obj_msgContent.getString("id"));
                                }

                            }
                        } else if (jsonResults.getString("status").equals("session_expired")) {
                            String message = jsonResults.getString("message");
                            sessionExpiredDialog = new AppUtils.SessionExpiredDialog(getActivity(), message);
                            // setCancelable(false) keeps the dialog from closing on back press or
                            // an outside touch; it is registered with DialogRegistry before show.
                            sessionExpiredDialog.setCancelable(false);
                            DialogRegistry.register(sessionExpiredDialog);
                            sessionExpiredDialog.show();

                        }else {
                            String message = jsonResults.getString("message");
                            AppUtils.showMessage(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        // JSON errors and body read errors are only printed; no message reaches
                        // the user.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx HTTP reply is only logged; the list and the message line stay as
                    // they were.
                    Log.w("msg", "MyTeam Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion failures are only logged, leaving the list empty.
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }
}
