/*
 * Every getter builds a new Retrofit instance against the current base URL while sharing one
 * OkHttpClient. Because of that, a change to baseUrl takes effect on the next call. The four
 * public methods all return the same result.
 */
package com.business.insuraces2018.api;

import com.business.insuraces2018.R;
import com.business.insuraces2018.utils.mApp;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the client of the app's server. Its address is the base_url setting, unless baseUrl
 * names another one.
 */
public class ApiClient {
    public static String baseUrl;
    private static final OkHttpClient httpClient = new OkHttpClient();

    public static BaseApiService getApiService() {
        // Resolved on every call. A null baseUrl falls back to the base_url string resource, read
        // through mApp's context.
        String url = baseUrl != null ? baseUrl : mApp.getContext().getString(R.string.base_url);
        return new Retrofit.Builder().baseUrl(url).client(httpClient).build().create(BaseApiService.class);
    }

    public static BaseApiService create() {
        return getApiService();
    }

    public static BaseApiService getService() {
        return getApiService();
    }

    public static BaseApiService getClient() {
        return getApiService();
    }
}
