/*
 * Shows the user's wallet: eight credit and withdrawal figures fetched from the wallet-info
 * endpoint, plus the balance from mApp. When online, onCreateView enqueues loadWalletInfo, opens
 * the shared AppUtils loader and places a NativeAdFragment into myContainer_fbNative. The callback
 * closes that loader, copies the figures into the static AdConfig.WalletResponseHolder and writes
 * them into the text views. onDestroy closes the loader again in case the fragment is destroyed
 * while the request is still running.
 */
package com.business.insuraces2018.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.business.insuraces2018.R;
import ui.effect.DialogRegistry;
import okhttp3.ResponseBody;
import com.business.insuraces2018.ads.NativeAdFragment;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;


import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletFragment extends Fragment {

    private View rootView;

    BaseApiService apiService;

    /**
     * All nine views are looked up in onCreateView before the request starts, so the callback can
     * write to them. balanceView is set only from mApp and never from the reply.
     */
    private TextView  totalCreditView, myCreditView, welcomeCoinView, friendCreditView, installCreditView, referralCreditView, pendingWithdrawalView, totalWithdrawalView, balanceView;
    private AppUtils.SessionExpiredDialog sessionExpiredDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_wallet, container, false);

        apiService = ApiClient.create();

        totalCreditView         = (TextView) rootView.findViewById(R.id.tvTotalCreadit);
        myCreditView            = (TextView) rootView.findViewById(R.id.tvMyCredit);
        welcomeCoinView         = (TextView) rootView.findViewById(R.id.tvWelcomeCoin);
        friendCreditView        = (TextView) rootView.findViewById(R.id.tvFriendCredit);
        installCreditView       = (TextView) rootView.findViewById(R.id.tvInstall_Credit);
        referralCreditView      = (TextView) rootView.findViewById(R.id.tvReferralCredit);
        pendingWithdrawalView   = (TextView) rootView.findViewById(R.id.tvPendingWithdrawal);
        totalWithdrawalView     = (TextView) rootView.findViewById(R.id.tvTotalWithdrawal);
        balanceView             = (TextView) rootView.findViewById(R.id.tvBalance);
        balanceView.setText(mApp.getBalance());

        if (AppUtils.isConnected(getActivity())) {
            // The loader is opened after the call is enqueued. This order still holds because the
            // callback is delivered later on the main thread, after this method has returned.
            loadWalletInfo();
            AppUtils.showLoader(getActivity(), true);
            replaceFragment(new NativeAdFragment());
        } else {
            AppUtils.showNoInternet(getActivity());
        }

        return rootView;
    }

    /**
     * The transaction is not added to the back stack, so a back press does not remove the native
     * ad. The activity's fragment manager looks up myContainer_fbNative in the activity's view
     * hierarchy.
     */
    private void replaceFragment(Fragment setFragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myContainer_fbNative, setFragment);
        fragmentTransaction.commit();
    }

    private void loadWalletInfo() {
        Call<ResponseBody> getCashout = apiService.getWalletInfo(
                mApp.getUserId()
        );
        getCashout.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loader is closed before the detached check, so it goes away even when the
                // reply is dropped.
                AppUtils.progressDialog.dismiss();
                if (getActivity() == null) return;
                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonResults = new JSONObject(response.body().string());
                        System.out.println(jsonResults);
                        // All eight figures are read into the holder before any view changes, so a
                        // missing key throws JSONException and leaves every view with its layout
                        // text. For example, if "referral_credit" is absent, the holder fields
                        // from message through installCredit take the new values, but none of the
                        // eight views are updated.
                        if (jsonResults.getString("status").equals("success")) {
                            AdConfig.WalletResponseHolder.message            = jsonResults.getString("message");
                            AdConfig.WalletResponseHolder.totalCredit        = jsonResults.getString("total_credit");
                            AdConfig.WalletResponseHolder.myCredit           = jsonResults.getString("my_credit");
                            AdConfig.WalletResponseHolder.welcomeCoin        = jsonResults.getString("welcome_coin");
                            AdConfig.WalletResponseHolder.friendCredit       = jsonResults.getString("friend_credit");
                            AdConfig.WalletResponseHolder.installCredit      = jsonResults.getString("install_credit");
                            AdConfig.WalletResponseHolder.referralCredit     = jsonResults.getString("referral_credit");
                            AdConfig.WalletResponseHolder.pendingWithdrawal  = jsonResults.getString("pending_withdrawal");
                            AdConfig.WalletResponseHolder.totalWithdrawal    = jsonResults.getString("total_withdrawal");

                            Log.w("msg", "getWalletinfoResp() - message :- " + AdConfig.WalletResponseHolder.message);

                            // The three headline views show the raw value, while the five views
                            // below prepend a label. For example, a friend_credit of "20" shows as
                            // "Friend Credit :- 20".
                            totalCreditView.setText(""+ AdConfig.WalletResponseHolder.totalCredit);
                            myCreditView.setText(""+ AdConfig.WalletResponseHolder.myCredit);
                            welcomeCoinView.setText(""+ AdConfig.WalletResponseHolder.welcomeCoin);
                            friendCreditView.setText("Friend Credit :- "+ AdConfig.WalletResponseHolder.friendCredit);
                            installCreditView.setText("Install Credit :- "+ AdConfig.WalletResponseHolder.installCredit);
                            referralCreditView.setText("Referral Credit :- "+ AdConfig.WalletResponseHolder.referralCredit);
                            pendingWithdrawalView.setText("Pending Withdrawal :- "+ AdConfig.WalletResponseHolder.pendingWithdrawal);
                            totalWithdrawalView.setText("Total Withdrawal :- "+ AdConfig.WalletResponseHolder.totalWithdrawal);
                        } else if (jsonResults.getString("status").equals("session_expired")) {
                            String message = jsonResults.getString("message");
                            sessionExpiredDialog = new AppUtils.SessionExpiredDialog(getActivity(), message);
                            sessionExpiredDialog.setCancelable(false);
                            DialogRegistry.register(sessionExpiredDialog);
                            sessionExpiredDialog.show();

                        }else {
                            String message = jsonResults.getString("message");
                            AppUtils.showMessage(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        // Parse and read errors are only printed; the loader is already closed and
                        // no message is shown.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx HTTP reply is only logged; the loader was already closed at the
                    // top of onResponse.
                    Log.w("msg", "getWalletinfo Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The loader is closed on network failure too; otherwise it would stay on screen
                // with no reply to close it.
                AppUtils.progressDialog.dismiss();
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }
    @Override
    public void onDestroy() {
        // The null check lets this run even when no loader was ever created. Dismissing here keeps
        // the loader from staying on screen after the fragment is gone when the request has not
        // finished.
        if (AppUtils.progressDialog != null) {
            AppUtils.progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
