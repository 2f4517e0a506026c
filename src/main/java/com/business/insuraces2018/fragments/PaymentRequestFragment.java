/*
 * Lets the user send a payment request for an entered amount, with the mobile number and balance
 * on record shown from mApp. The send button checks that the amount is a whole number and that a
 * network is available, then calls sendPaymentRequest with the user id, a fixed payment type
 * string and the amount text. On a "success" reply, the new balance is written to
 * AdConfig.BalanceTransferData, mApp, the static HomeActivity.balanceView and this fragment's
 * balance text, followed by the server message, an interstitial ad and a cleared amount field. Any
 * other status shows the server message. HTTP, network and parse failures are only logged.
 */
package com.business.insuraces2018.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.business.insuraces2018.R;
import com.business.insuraces2018.activitys.HomeActivity;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentRequestFragment extends Fragment {

    Button sendButton;
    EditText mobileEdit;
    TextView balanceText;
    BaseApiService apiService;
    private EditText amountEdit;

    private View rootView;

    /**
     * Everything is read from mApp once here, and only a successful request updates the balance
     * text afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.custom_payment_request, container, false);

        apiService = ApiClient.getApiService();


        sendButton = rootView.findViewById(R.id.sendreq);

        mobileEdit = rootView.findViewById(R.id.mobedit_paytm);

        amountEdit = rootView.findViewById(R.id.amtedit_login);


        // Disabled so the number cannot be edited. It is filled from mApp, and it is not part of
        // the request sent below.
        mobileEdit.setEnabled(false);

        mobileEdit.setText(mApp.getMobileNumber());

        balanceText = rootView.findViewById(R.id.avlblnc);

        balanceText.setText("\u20B9" + " " + mApp.getBalance());

        sendButton.setOnClickListener(view -> {

            String amount= amountEdit.getText().toString();
            // The empty check runs before parsing, so a blank field never reaches the network
            // code.
            if (amount.equals("")){

                Toast.makeText(getActivity(), "Please enter your amount...", Toast.LENGTH_SHORT).show();

            }else try {

                // Parses the amount and the balance; an amount that is no whole number, or too
                // large for an int, gets the empty-field toast and is not sent
                int amountInt= new Integer(amount);

                // Commas are stripped before parsing, so a stored balance of "1,250.50" becomes
                // 1250.5. A balance that still fails to parse throws into the same catch and shows
                // the amount toast.
                Float balance = Float.valueOf(mApp.getBalance().replace(",", ""));


                if (AppUtils.isNetworkAvailable(getActivity())) {

                    Toast.makeText(getActivity(), "Please Wait until response...", Toast.LENGTH_SHORT).show();

                    // The raw entered text is sent, not the parsed int, so an entry of "0050" goes
                    // out as "0050".
                    sendPaymentRequest(mApp.getUserId(), "paytm", amount);

                } else {

                    AppUtils.showNoInternetDialog(getActivity());

                }

            } catch (NumberFormatException e) {

                Toast.makeText(getActivity(), "Please enter your amount...", Toast.LENGTH_SHORT).show();

            }

        });


        return rootView;
    }


    /**
     * Called only after a successful request, so a failed request leaves the amount in the field
     * for another try.
     */
    private void clearAmount() {

        amountEdit.getText().clear();

    }

    //Sends the Paytm payment request for the entered amount
    private void sendPaymentRequest(String userId, String paytm, String amount) {

        // The call is queued asynchronously. Retrofit on Android delivers both callbacks on the
        // main thread, which is why the views are updated directly inside them.
        apiService.savePaytmRequest(userId, paytm, amount).enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {

                        // The body can be read only once. A read failure is an IOException and is
                        // caught below.
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        System.out.println(jsonObject);

                        if (jsonObject.getString("status").equals("success")) {

                            AdConfig.BalanceTransferData.message = jsonObject.getString("message");

                            Log.w("msg", "saveDomesticRequest -  msg :- " + AdConfig.BalanceTransferData.message);


                            AdConfig.BalanceTransferData.balance = jsonObject.getString("balance");

                            Log.w("msg", "saveDomesticRequest -  balance :- " + AdConfig.BalanceTransferData.balance);

                            // The balance is stored in mApp before any view is touched.
                            // HomeActivity.balanceView is a static view that gets the bare value,
                            // without the currency sign.
                            mApp.setBalance(AdConfig.BalanceTransferData.balance);

                            HomeActivity.balanceView.setText(AdConfig.BalanceTransferData.balance);


                            balanceText.setText("\u20B9" + " " + mApp.getBalance());

                            Log.w("msg", "balanceTransferRequestResp() - BalanceTransferRequest balance :- " + AdConfig.BalanceTransferData.balance);


                            // Left before the reply: the balance is kept, nothing is shown.
                            if (getActivity() == null) return;
                            AppUtils.showMessage(getActivity(), AdConfig.BalanceTransferData.message);

                            // The ad is loaded before the field is cleared. loadAd catches its own
                            // exceptions, so clearAmount still runs if the ad setup fails.
                            loadAd();

                            clearAmount();


                        } else {

                            String error_message = jsonObject.getString("message");

                            Log.w("msg", "fail - error_message :- " + jsonObject.getString("message"));

                            // As in the success branch, nothing is shown once the fragment has
                            // left its activity.
                            if (getActivity() == null) return;
                            AppUtils.showMessage(getActivity(), error_message);

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    } catch (IOException e) {

                        e.printStackTrace();

                    }

                } else {

                    // A non-2xx reply is only logged. The user sees nothing beyond the earlier
                    // wait toast.
                    Log.w("msg", "balanceRequestResp() Resp FAIL ");

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });
    }


    /**
     * Builds a new interstitial on every call and shows it as soon as it finishes loading. An
     * empty ad unit id skips loading, and any setup exception is only logged. The remaining
     * listener overrides only call super.
     */
    private void loadAd() {

        try {

            AdRequest request = new  AdRequest.Builder().build();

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


}
