/*
 * Declares the server's endpoints for Retrofit. All except vouchers are form-encoded POSTs. Every
 * call returns the raw ResponseBody, which callers parse as JSON themselves. Relative paths
 * resolve against the base URL chosen in ApiClient, and Retrofit requires that URL to end with a
 * slash.
 */
package com.business.insuraces2018.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's server. Every reply is JSON with "status" ("success", "session_expired" or another
 * value) and "message".
 */
public interface BaseApiService {

    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> login(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * Sends the stored token rather than user_id, with the version code passed as a string field.
     */
    @FormUrlEncoded
    @POST("menu")
    Call<ResponseBody> menuRequest(@Field("token") String token, @Field("version_code") String versionCode);

    @FormUrlEncoded
    @POST("share")
    Call<ResponseBody> shareRequest(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("wallet")
    Call<ResponseBody> getWalletInfo(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("faq")
    Call<ResponseBody> getFAQDetails(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("team")
    Call<ResponseBody> getNetworkInfo(@Field("user_id") String userId);

    /**
     * Sends only the token, unlike the history and wallet calls, which send user_id.
     */
    @FormUrlEncoded
    @POST("balance_request")
    Call<ResponseBody> balanceRequest(@Field("token") String token);

    /**
     * Nine form fields, all strings, so callers pass numbers already formatted as text. Their
     * order here does not matter to the request, since each is sent under its own key.
     */
    @FormUrlEncoded
    @POST("balance_transfer")
    Call<ResponseBody> balanceTransferRequest(@Field("token") String token, @Field("payment_type") String paymentType,
                                              @Field("mobile") String mobile, @Field("balance") String balance,
                                              @Field("currency") String currency, @Field("points") String points,
                                              @Field("transfer_charge") String transferCharge, @Field("charge") String charge,
                                              @Field("charge_type") String chargeType);

    /**
     * The method name is used as it stands. It posts user_id to the policy path.
     */
    @FormUrlEncoded
    @POST("policy")
    Call<ResponseBody> getInsurancepolicy(@Field("user_id") String userId);

    /**
     * The only GET and the only call with no parameters, so no user identity is sent with it.
     */
    @GET("vouchers")
    Call<ResponseBody> getGiftVoucherList();

    /**
     * Differs from paytm_request only in also sending final_amount.
     */
    @FormUrlEncoded
    @POST("domestic_request")
    Call<ResponseBody> saveDomesticRequest(@Field("user_id") String userId, @Field("payment_type") String paymentType,
                                           @Field("amount") String amount, @Field("final_amount") String finalAmount);

    @FormUrlEncoded
    @POST("paytm_request")
    Call<ResponseBody> savePaytmRequest(@Field("user_id") String userId, @Field("payment_type") String paymentType,
                                        @Field("amount") String amount);

    @FormUrlEncoded
    @POST("history")
    Call<ResponseBody> getBalanceHistory(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("tasks")
    Call<ResponseBody> getTaskData(@Field("user_id") String userId);

    /**
     * task_name selects which task's settings come back. The video and click save calls below send
     * the same key.
     */
    @FormUrlEncoded
    @POST("task_config")
    Call<ResponseBody> getClickConfigs(@Field("user_id") String userId, @Field("task_name") String taskName);

    /**
     * status and wifi are sent as strings whose values the callers choose. This call and
     * click_task share one field layout and differ only in path.
     */
    @FormUrlEncoded
    @POST("video_task")
    Call<ResponseBody> saveVideoTaskdata(@Field("user_id") String userId, @Field("status") String videoStatus,
                                         @Field("wifi") String wifiFlag, @Field("task_name") String taskName);

    @FormUrlEncoded
    @POST("click_task")
    Call<ResponseBody> saveClickData(@Field("user_id") String userId, @Field("status") String clickStatus,
                                     @Field("wifi") String wifiFlag, @Field("task_name") String taskName);
}
