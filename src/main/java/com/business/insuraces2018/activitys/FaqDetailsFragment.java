/*
 * Shows the signed-in user's FAQ entries in a single-column list, with a banner ad when online and
 * the balance from mApp at the top. onCreateView builds the views and, when connected, enqueues
 * loadFaqDetails and creates a FaqAdapter over three shared lists. The Retrofit callback later
 * parses the JSON reply, appends one entry per item to those same lists and attaches the adapter.
 * The lists title, answer and type run in parallel, so index i in each describes one FAQ row.
 */
package com.business.insuraces2018.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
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
import com.business.insuraces2018.adapters.FaqAdapter;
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

public class FaqDetailsFragment extends Fragment {

    private View rootView;

    private RecyclerView MyFaqRequest;
    private FaqAdapter faqAdapter;
    private TextView balance;

    BaseApiService apiService;

    /**
     * These lists belong to this fragment and are passed by reference to FaqAdapter, so the rows
     * appended in onResponse are the rows the adapter reads.
     */
    ArrayList<String> title;
    ArrayList<String> answer;
    ArrayList<String> type;

    private AppUtils.SessionExpiredDialog sessionExpiredDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_faq_details, container, false);

        apiService = ApiClient.create();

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

        title       = new ArrayList<>();
        answer      = new ArrayList<>();
        type = new ArrayList<>();

        balance     = (TextView) rootView.findViewById(R.id.tvBalance);
        balance.setText(mApp.getBalance());

        MyFaqRequest = (RecyclerView) rootView.findViewById(R.id.rcvMyFAQ);
        MyFaqRequest.setHasFixedSize(true);
        MyFaqRequest.setItemAnimator(new DefaultItemAnimator());
        MyFaqRequest.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        MyFaqRequest.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        if (AppUtils.isConnected(getActivity())) {
            // The request is enqueued here, but its callback runs later on the main thread, after
            // onCreateView returns, so faqAdapter is already assigned when onResponse uses it.
            // Offline, neither the request nor the adapter is created and the list stays empty.
            loadFaqDetails();
            faqAdapter = new FaqAdapter(getActivity(), title, answer, type);
        } else {
            AppUtils.showNoInternet(getActivity());
        }
        return rootView;
    }

    private void loadFaqDetails() {
        Call<ResponseBody> getCashout = apiService.getFAQDetails(
                mApp.getUserId()
        );
        getCashout.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The fragment may be detached before the reply arrives; without an activity there
                // is no context for the dialogs and messages below, so the reply is dropped.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonResults = new JSONObject(response.body().string());
                        System.out.println(jsonResults);
                        // The "status" field picks the branch: "success" fills the list,
                        // "session_expired" opens a blocking dialog, and any other value shows the
                        // server's "message" text.
                        if (jsonResults.getString("status").equals("success")) {
                            AdConfig.FaqResponseHolder.message          = jsonResults.getString("message");

                            Log.w("msg", "getMyFAQDetailsResp() - message :- " + AdConfig.FaqResponseHolder.message);
                            JSONArray msgContent = jsonResults.getJSONArray("content");

                            // With an empty "content" array, no rows are added and the adapter is
                            // never attached, so the list stays blank. Each item needs "title",
                            // "answer" and "type"; a missing key throws JSONException, which ends
                            // the loop at that item while rows added before it remain.
                            if (msgContent.length() != 0) {
                                for (int i= 0; i < msgContent.length(); i++){
                                    JSONObject obj_msgContent = msgContent.getJSONObject(i);
                                    title.add(obj_msgContent.getString("title"));
                                    answer.add(obj_msgContent.getString("answer"));
                                    type.add(obj_msgContent.getString("type"));
                                    // The same adapter instance is set on every pass, so after the
                                    // loop the RecyclerView shows every row appended so far.
                                    MyFaqRequest.setAdapter(faqAdapter);
                                    Log.w("msg", "MyFAQ title :- " + obj_msgContent.getString("title"));
                                }
                            }
                        } else if (jsonResults.getString("status").equals("session_expired")) {
                            String message = jsonResults.getString("message");
                            sessionExpiredDialog = new AppUtils.SessionExpiredDialog(getActivity(), message);
                            // setCancelable(false) keeps the dialog open on back press or an
                            // outside touch; it is registered with DialogRegistry before it is
                            // shown.
                            sessionExpiredDialog.setCancelable(false);
                            DialogRegistry.register(sessionExpiredDialog);
                            sessionExpiredDialog.show();

                        }else {
                            String message = jsonResults.getString("message");
                            AppUtils.showMessage(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx HTTP reply is only logged, and the list stays empty.
                    Log.w("msg", "MyFAQ Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion failures are only logged, leaving the list empty with no
                // message to the user.
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }


}
