/*
 * Checks the mobile and password fields, then posts them to the login endpoint. On a success reply
 * it copies each session field from the JSON into mApp, marks the user logged in, starts
 * SplashScreenActivity and finishes itself. Any other status shows the server's message. HTTP
 * errors, network failures and malformed JSON are only logged, with nothing shown to the user.
 */
package com.business.insuraces2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;

import com.business.insuraces2018.R;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen. It sends the mobile number and password, stores the user's session from a
 * successful reply and goes back to the splash, which then loads the menu.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mobileEdit, passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mobileEdit = (EditText) findViewById(R.id.etMobile);
        passwordEdit = (EditText) findViewById(R.id.etPassword);

        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // The mobile number is trimmed but the password is not, so spaces around a password
            // are sent as typed.
            String mobile = mobileEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // Checks run in order: empty mobile, then empty password, then connectivity. Only the
            // first failing check is reported, and no request is sent.
            if (mobile.equals("")) {
                AppUtils.showMessage(this, "Please enter your mobile number");
            } else if (password.equals("")) {
                AppUtils.showMessage(this, "Please enter your password");
            } else if (!AppUtils.isConnected(this)) {
                AppUtils.showNoInternet(this);
            } else {
                login(mobile, password);
            }
        });
    }

    private void login(String mobile, String password) {
        ApiClient.getApiService().login(mobile, password).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // Every getString below throws JSONException on a missing key. Because the
                        // setters run in order, a key missing partway leaves the earlier fields
                        // stored and never reaches setLoggedIn(true).
                        if (json.getString("status").equals("success")) {
                            mApp.setUserId(json.getString("user_id"));
                            mApp.setUserToken(json.getString("token"));
                            mApp.setName(json.getString("name"));
                            mApp.setMobile(json.getString("mobile"));
                            mApp.setReferralCode(json.getString("referral_code"));
                            mApp.setReferralLink(json.getString("referral_link"));
                            mApp.setBalance(json.getString("balance"));
                            mApp.setNotifyMessage(json.getString("notify_message"));
                            mApp.setCountDownSeconds(json.getString("task_seconds"));
                            // Runs last, so the flag becomes true only after every other session
                            // field has been stored.
                            mApp.setLoggedIn(true);

                            // NEW_TASK with CLEAR_TOP clears anything above an existing splash.
                            // finish() removes this login screen, so Back from the splash does not
                            // come back here.
                            startActivity(new Intent(LoginActivity.this, SplashScreenActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finish();
                        } else {
                            // A status other than success leaves mApp untouched and only shows the
                            // message text the server sent.
                            AppUtils.showMessage(LoginActivity.this, json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx HTTP reply is logged only, and the form stays as it was for
                    // another try.
                    Log.w("msg", "Login Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }
}
