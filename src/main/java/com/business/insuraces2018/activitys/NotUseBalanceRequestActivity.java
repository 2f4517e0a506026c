/*
 * Lets the user turn earned points into a rupee transfer to the mobile number stored in mApp. On
 * create it shows the balance and number from mApp, then requestBalance fetches the transfer
 * settings into the static AdConfig.BalanceRequestData fields and labels the charge and rate. Each
 * edit of the points field uses that charge to recompute the charge and net amount, kept in
 * transferCharge and finalAmount. Submit validates the input against the balance and calls
 * transferBalance, which sends transferCharge and, on success, writes the returned balance back to
 * mApp and to balance. Both requests are asynchronous Retrofit callbacks, and a "session_expired"
 * reply opens a dialog that cannot be cancelled.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.insuraces2018.R;
import ui.effect.DialogRegistry;
import okhttp3.ResponseBody;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;


import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotUseBalanceRequestActivity extends AppCompatActivity {

    private EditText mobileNumberInput, paisaInput;
    private TextView balanceText, transferChargeText, rupeeToPaisaText, paisaToRupeeText, finalChargeText, finalAmountText;
    private Button submitButton;

    BaseApiService apiService;
    private AppUtils.SessionExpiredDialog sessionDialog;

    /**
     * Holds the balance exactly as the label shows it, commas included. Submit strips commas
     * before parsing it as an int, while transferBalance sends it unchanged.
     */
    String balance = "";
    /**
     * Charge in rupees from the last non-empty input typed while the settings were loaded;
     * transferBalance sends it as decimal text.
     */
    double transferCharge;
    double finalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_request);

        // Ads load only when online. The banner is added to the adView_View layout and the
        // interstitial is shown as soon as it loads.
        if (AppUtils.isOnline(this)) {
            loadAds();
            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView_View);
            AdView adView = new AdView(getApplicationContext());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adView.loadAd(adRequest);
            adLayout.addView(adView);
        }

        // apiService must exist before requestBalance below enqueues its call.
        apiService = ApiClient.create();

        balanceText = (TextView) findViewById(R.id.tvBalance);
        mobileNumberInput = (EditText) findViewById(R.id.etPaytmMobileNumber);
        paisaInput = (EditText) findViewById(R.id.etPaytmPaisa);

        balanceText.setText(mApp.getBalance());
        // Reading balance back from the label keeps the checked and sent value identical to the
        // one on screen.
        balance = balanceText.getText().toString().trim();

        mobileNumberInput.setText(mApp.getMobileNumber());
        // The field is read-only; transferBalance takes the number from mApp again rather than
        // from this field.
        mobileNumberInput.setEnabled(false);

        transferChargeText = (TextView) findViewById(R.id.tvTransferCharge);
        rupeeToPaisaText = (TextView) findViewById(R.id.tvRupeeToPaisa);
        paisaToRupeeText = (TextView) findViewById(R.id.tvPaisaToRupee);
        finalChargeText = (TextView) findViewById(R.id.tvFinalCharge);
        finalAmountText = (TextView) findViewById(R.id.tvFinalAmount);
        submitButton = (Button) findViewById(R.id.btnSubmitPaisa);

        // Until this reply sets AdConfig.BalanceRequestData.charge, the text watcher below updates
        // nothing.
        if (AppUtils.isOnline(this)) {
            requestBalance();
        } else {
            AppUtils.showNoConnection(this);
        }

        paisaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While offline, or before the first settings reply brings the charge, the labels
                // are left as they were. transferCharge and finalAmount then keep their last
                // computed values, and submit still sends transferCharge.
                if (AppUtils.isOnline(NotUseBalanceRequestActivity.this) && AdConfig.BalanceRequestData.charge != null) {
                    String paisaText = s.toString();

                    if (s.length() != 0) {

                        // charge is a percentage; 100 points make one rupee
                        float chargeRate = Float.parseFloat(AdConfig.BalanceRequestData.charge);
                        // Example: with charge "2" and input "1000", chargeRate is 0.02, rupees is
                        // 10, transferCharge is 0.2 and finalAmount is 9.8.
                        chargeRate = chargeRate / 100;

                        float rupees = Float.parseFloat(paisaText);
                        rupees = rupees / 100;

                        transferCharge = chargeRate * rupees;
                        // The net amount is the input in rupees minus the charge, so with a charge
                        // of 2 percent it is always 98 percent of the input.
                        finalAmount = (Float.parseFloat(paisaText) / 100) - transferCharge;

                        paisaToRupeeText.setText(paisaText + " Points = " + ((Float.parseFloat(paisaText) / 100)) + " Rupee");
                        // transferCharge is a float product widened to double. Passing it back
                        // through Float.parseFloat prints the float's short form, such as 0.2,
                        // instead of the double's longer digits.
                        finalChargeText.setText(Html.fromHtml("Final charges are <b><font color=\"#ef7474\"> " + (Float.parseFloat("" + transferCharge)) + " Rupee</font></b>"));
                        finalAmountText.setText(Html.fromHtml("Final Amount are <b><font color=\"#81c639\"> " + (Float.parseFloat("" + finalAmount)) + " Rupee</font></b>"));
                    } else {
                        // Clearing the field resets only the labels to zero. transferCharge and
                        // finalAmount keep their last values, and submit refuses empty input
                        // anyway.
                        paisaToRupeeText.setText("100 Points = 1 Rupee");
                        finalChargeText.setText(Html.fromHtml("Final charges are <b><font color=\"#FF0000\"> 0 </font></b> Rupee"));
                        finalAmountText.setText(Html.fromHtml("Final Amount are <b><font color=\"#81c639\"> 0 </font></b> Rupee"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty input, then the 500-point minimum, then the balance.
                // Only input that passes all three reaches transferBalance. Text that is no whole
                // number, or too large for an int, gets the empty-input message.
                if (paisaInput.getText().toString().trim().equals("")) {
                    AppUtils.showMessage(NotUseBalanceRequestActivity.this, "Please enter Paytm paisa!!!");
                } else if (paisaInput.getText().toString().trim().length() == 0) {
                    paisaToRupeeText.setText("100 Points = 1 Rupee");
                    finalChargeText.setText(Html.fromHtml("Final charges are <b><font color=\"#FF0000\"> 0 </font></b> Rupee"));
                    finalAmountText.setText(Html.fromHtml("Final Amount are <b><font color=\"#81c639\"> 0 </font></b> Rupee"));
                } else try {
                    // The input must parse as an int. "500" passes this check, "499" shows the
                    // minimum message, and "500.5" throws and reaches the catch below.
                    if (Integer.parseInt(paisaInput.getText().toString().trim()) < 500) {
                        AppUtils.showMessage(NotUseBalanceRequestActivity.this, "Minimum Transfer Points is 500");
                    } else {

                        // Example: balance "1,200" becomes 1200, so an input of 1500 shows the
                        // balance message while 1200 passes. A balance that is not a whole number
                        // also throws here and gets the empty-input message.
                        if (Integer.parseInt(balance.replace(",", "")) < Integer.parseInt(paisaInput.getText().toString().trim())) {
                            AppUtils.showMessage(NotUseBalanceRequestActivity.this, "You available Balance is " + balance);
                        } else {
                            // This catch covers only failures while starting the transfer call.
                            // Reply errors are handled inside transferBalance's callback.
                            try {
                                if (AppUtils.isOnline(NotUseBalanceRequestActivity.this)) {
                                    transferBalance();
                                } else {
                                    AppUtils.showNoConnection(NotUseBalanceRequestActivity.this);
                                }

                            } catch (Exception e) {
                                AppUtils.showMessage(NotUseBalanceRequestActivity.this, "Problem Occured !!");
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    AppUtils.showMessage(NotUseBalanceRequestActivity.this, "Please enter Paytm paisa!!!");
                }
            }
        });
    }

    /**
     * Sends the user token and, on a "success" reply, copies every settings field into the static
     * AdConfig.BalanceRequestData. The watcher later reads charge, and transferBalance reads
     * charge and chargeType. getString throws on a missing key, so the copy stops at that key and
     * the labels below stay unset.
     */
    private void requestBalance() {
        apiService.balanceRequest(mApp.getUserToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is read once as a string. A read failure lands in the
                        // IOException catch and only logs.
                        JSONObject object = new JSONObject(response.body().string());
                        System.out.println(object);
                        if (object.getString("status").equals("success")) {

                            AdConfig.BalanceRequestData.message = object.getString("message");
                            AdConfig.BalanceRequestData.name = object.getString("name");
                            AdConfig.BalanceRequestData.point = object.getString("point");
                            AdConfig.BalanceRequestData.rate = object.getString("rate");
                            AdConfig.BalanceRequestData.currency = object.getString("currency");
                            AdConfig.BalanceRequestData.charge = object.getString("charge");
                            AdConfig.BalanceRequestData.chargeType = object.getString("charge_type");
                            AdConfig.BalanceRequestData.minimumPointSelf = object.getString("minimum_point_self");
                            AdConfig.BalanceRequestData.maximumPointSelf = object.getString("maximum_point_self");
                            AdConfig.BalanceRequestData.minimumPointReferral = object.getString("minimum_point_referral");
                            AdConfig.BalanceRequestData.maximumPointReferral = object.getString("maximum_point_referral");
                            AdConfig.BalanceRequestData.minimumPoint = object.getString("minimum_point");
                            AdConfig.BalanceRequestData.maximumPoint = object.getString("maximum_point");
                            AdConfig.BalanceRequestData.selfCoin = object.getString("self_coin");
                            AdConfig.BalanceRequestData.referralCoin = object.getString("referral_coin");

                            AdConfig.BalanceRequestData.paytmNumber = object.getString("paytmNumber");
                            AdConfig.BalanceRequestData.paytmMessage = object.getString("paytmMessage");

                            AdConfig.BalanceRequestData.mobileStatus = object.getString("mobile_status");
                            AdConfig.BalanceRequestData.barcodeStatus = object.getString("barcode_status");

                            AdConfig.BalanceRequestData.isGmail = object.getString("isGmail");
                            AdConfig.BalanceRequestData.isWhatsApp = object.getString("isWhatsApp");
                            AdConfig.BalanceRequestData.isBarcode = object.getString("isBarcode");
                            AdConfig.BalanceRequestData.isSelfReferral = object.getString("isSelfReferral");

                            Log.w("msg", "balanceRequestResp() - balanceRequest_point :- " + AdConfig.BalanceRequestData.point);

                            // The charge label shows the raw percentage text, and the rate label
                            // shows rate rupees per point count from the same reply.
                            transferChargeText.setText("Transaction Charge are " + AdConfig.BalanceRequestData.charge + " %");
                            rupeeToPaisaText.setText(AdConfig.BalanceRequestData.rate + " Rupee = " + AdConfig.BalanceRequestData.point + " Points");

                        } else if (object.getString("status").equals("session_expired")) {
                            String msg = object.getString("message");
                            // setCancelable(false) stops the dialog from closing on back or an
                            // outside touch. It is registered with DialogRegistry before it is
                            // shown.
                            sessionDialog = new AppUtils.SessionExpiredDialog(NotUseBalanceRequestActivity.this, msg);
                            sessionDialog.setCancelable(false);
                            DialogRegistry.register(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String msg = object.getString("message");
                            AppUtils.showMessage(NotUseBalanceRequestActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx reply is only logged; the user sees no message, and the charge
                    // stays as it was.
                    Log.w("msg", "balanceRequestResp() Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    private void transferBalance() {
        // The points text is read again at call time, so it is the same string that passed the
        // submit checks. transferCharge goes as text next to the percentage and charge type from
        // the settings reply.
        apiService.balanceTransferRequest(mApp.getUserToken(), "paytm", mApp.getMobileNumber(), balance, "Rupee", paisaInput.getText().toString().trim(), "" + transferCharge, AdConfig.BalanceRequestData.charge, AdConfig.BalanceRequestData.chargeType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        System.out.println(object);
                        if (object.getString("status").equals("success")) {

                            AdConfig.BalanceTransferData.message = object.getString("message");
                            AdConfig.BalanceTransferData.balance = object.getString("balance");

                            // The new balance is stored in mApp before the label reads it back, so
                            // both hold the same value, and balance, which the next submit checks
                            // and sends, takes it too.
                            mApp.setBalance(AdConfig.BalanceTransferData.balance);

                            balanceText.setText(mApp.getBalance());
                            balance = balanceText.getText().toString().trim();
                            Log.w("msg", "balanceTransferRequestResp() - BalanceTransferRequest balance :- " + AdConfig.BalanceTransferData.balance);

                            // The server's message is shown only after the new balance is in
                            // place, so the screen already reflects the transfer.
                            AppUtils.showMessage(NotUseBalanceRequestActivity.this, AdConfig.BalanceTransferData.message);

                        } else if (object.getString("status").equals("session_expired")) {
                            String msg = object.getString("message");
                            sessionDialog = new AppUtils.SessionExpiredDialog(NotUseBalanceRequestActivity.this, msg);
                            sessionDialog.setCancelable(false);
                            DialogRegistry.register(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String msg = object.getString("message");
                            AppUtils.showMessage(NotUseBalanceRequestActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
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
     * Builds an interstitial whose listener shows it as soon as it loads. No load is started when
     * the configured unit id is an empty string, and any exception is only printed.
     */
    private void loadAds() {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();

            final InterstitialAd interstitialAd = new InterstitialAd(this);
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
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
            if (!interstitialAd.getAdUnitId().equals("")) {
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // NEW_TASK with CLEAR_TOP brings an existing MainActivity in the task to the front and
        // clears the activities above it. This screen is then finished with a slide animation.
        startActivity(new Intent(NotUseBalanceRequestActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();

    }
}
