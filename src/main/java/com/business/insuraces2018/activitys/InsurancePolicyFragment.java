/*
 * Lists the user's insurance policies in a single-column list and opens the tapped one in
 * ReadPolicyActivity. When online, onCreateView queues fetchInsurancePolicies and the ads, then
 * creates three parallel lists and an adapter built from them. The fetch callback appends a title,
 * answer and type per policy and asks the adapter to redraw. A tap stores that policy's title and
 * answer in mApp, then starts the reading screen.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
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
import com.business.insuraces2018.adapters.InsurancePolicyAdapter;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.OnItemClickListener;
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

public class InsurancePolicyFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Parallel lists: index i of each holds one policy's title, answer and type.
     */
    ArrayList<String> titles;
    ArrayList<String> answers;
    ArrayList<String> types;

    BaseApiService apiService;
    private View rootView;

    private TextView balanceView;

    private AppUtils.SessionExpiredDialog sessionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_insurance_policy, container, false);

        apiService = ApiClient.getApiService();

        // When offline, neither the fetch nor the ads start, and the list gets no adapter.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            fetchInsurancePolicies();

            RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adView_View);
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest mAdRequest = adBuilder.build();
            mAdView.loadAd(mAdRequest);
            adContainer.addView(mAdView);

            loadAds();

        }
        // The lists are created after the fetch is queued; the callback appends to them, so they
        // must exist by the time the reply is handled.
        titles = new ArrayList<String>();
        answers = new ArrayList<String>();
        types = new ArrayList<String>();

        balanceView = (TextView) rootView.findViewById(R.id.tvBalance);
        balanceView.setText(mApp.getBalance());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcvInsurancePolicy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);

        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is attached only when online, matching the fetch, whose callback calls
        // getAdapter().
        if (AppUtils.isNetworkAvailable(getActivity())) {
            recyclerView.setAdapter(new InsurancePolicyAdapter(getActivity(), titles, answers, types, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Title and answer are handed over through mApp, not through intent extras;
                    // the type is not passed on.
                    mApp.setPolicyTitle(titles.get(position));

                    mApp.setPolicyAnswer(answers.get(position));

                    // With CLEAR_TOP, if ReadPolicyActivity is already in the task, the activities
                    // above it are closed instead of a second copy stacking up.
                    Intent intent = new Intent(getActivity(), ReadPolicyActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);

                    // Replaces the default transition with the slide animations.
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }

            }));

        } else {
            AppUtils.showNoInternetMessage(getActivity());
        }

        return rootView;
    }

    private void fetchInsurancePolicies() {

        Call<ResponseBody> call = apiService
                .getInsurancepolicy(mApp.getUserId());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has left its activity; the null check
                // stops any dialog or redraw then.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println(jsonObject);

                        if (jsonObject.getString("status").equals("success")) {

                            // The success message goes into the static holder; the list itself is
                            // filled only from content.
                            AdConfig.FaqResponseHolder.message = jsonObject.getString("message");
                            Log.w("msg", "getMyFAQDetailsResp() - message :- " + AdConfig.FaqResponseHolder.message);

                            JSONArray contentArray = jsonObject.getJSONArray("content");
                            // An empty content array leaves the list empty and skips the redraw.
                            if (contentArray.length() != 0) {

                                for (int i = 0; i < contentArray.length(); i++) {
                                    JSONObject object = contentArray.getJSONObject(i);
                                    titles.add(object.getString("title"));
                                    answers.add(object.getString("answer"));
                                    types.add(object.getString("type"));
                                    Log.w("msg", "MyFAQ title :- " + object.getString("title"));

                                }
                                // The adapter was built with these lists, so after the appends
                                // this asks it to redraw the rows.
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }

                        } else if (jsonObject.getString("status").equals("session_expired")) {
                            String message = jsonObject.getString("message");
                            sessionDialog = new AppUtils.SessionExpiredDialog(getActivity(), message);
                            // Only a session_expired status shows this non-cancelable dialog; any
                            // other non-success status shows the server's message.
                            sessionDialog.setCancelable(false);
                            DialogRegistry.register(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String message = jsonObject.getString("message");
                            AppUtils.showMessage(getActivity(), message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Non-2xx replies are only logged, leaving the list empty.
                    Log.w("msg", "Insurance Policy Activity Resp FAIL ");

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a full-screen ad whose listener shows it as soon as it loads; any exception during
     * setup is logged and ignored.
     */
    private void loadAds() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Create an interstitial ad.
            final InterstitialAd interstitialAd1 = new InterstitialAd(getActivity());
            // Show the ad as soon as it has loaded
            interstitialAd1.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    if (interstitialAd1.isLoaded()) {
                        interstitialAd1.show();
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

            interstitialAd1.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
            if (!interstitialAd1.getAdUnitId().equals("")) {
                interstitialAd1.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
