/*
 * Shows the user's balance and history list. onCreateView reads the balance from mApp, wires a
 * RecyclerView to a HistoryAdapter over the entries list, and starts one asynchronous history
 * request only when online. The reply callback refills that same list in place and notifies the
 * adapter, so the adapter is never given a new list. A session_expired reply opens a
 * non-cancellable dialog registered with DialogRegistry. Any other status that is not success
 * shows the server's message.
 */
package com.business.insuraces2018.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.business.insuraces2018.R;
import com.business.insuraces2018.adapters.HistoryAdapter;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.effect.DialogRegistry;

/**
 * The user's payout and transfer history: the balance on top and one row per entry the server
 * sends (title, amount, status, date), in the server's order.
 */
public class BalanceHistoryFragment extends Fragment {

    /**
     * Owned by this fragment and shared by reference with the adapter. It is only cleared and
     * refilled, never reassigned, so the adapter always reads the current rows.
     */
    private final ArrayList<JSONObject> entries = new ArrayList<>();
    private HistoryAdapter adapter;
    /**
     * Set only on a session_expired reply, and kept in a field so the dialog stays referenced
     * after the callback returns.
     */
    private AppUtils.SessionExpiredDialog sessionExpiredDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_balance_history, container, false);

        ((TextView) rootView.findViewById(R.id.tvBalance)).setText(mApp.getBalance());

        RecyclerView historyList = (RecyclerView) rootView.findViewById(R.id.rcvBalanceHistory);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        adapter = new HistoryAdapter(entries);
        historyList.setAdapter(adapter);

        // Offline, no request is made, so the list stays empty and only the no-internet notice
        // appears.
        if (AppUtils.isConnected(getActivity())) {
            loadBalanceHistory();
        } else {
            AppUtils.showNoInternet(getActivity());
        }
        return rootView;
    }

    private void loadBalanceHistory() {
        // The call is queued off the main thread, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread. That is why the list and adapter can be changed inside the
        // callbacks.
        ApiClient.getApiService().getBalanceHistory(mApp.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        if (json.getString("status").equals("success")) {
                            JSONArray content = json.getJSONArray("content");
                            // Cleared before refilling, so a repeated load replaces the rows
                            // instead of appending duplicates. An empty content array leaves the
                            // list empty.
                            entries.clear();
                            for (int i = 0; i < content.length(); i++) {
                                entries.add(content.getJSONObject(i));
                            }
                            // Tells the adapter the whole list changed. Without it the
                            // RecyclerView would keep the old item count and rows.
                            adapter.notifyDataSetChanged();
                        } else if (json.getString("status").equals("session_expired")) {
                            sessionExpiredDialog = new AppUtils.SessionExpiredDialog(getActivity(), json.getString("message"));
                            // Not cancellable, so Back or an outside tap cannot dismiss it and the
                            // user has to go through the dialog.
                            sessionExpiredDialog.setCancelable(false);
                            DialogRegistry.register(sessionExpiredDialog);
                            sessionExpiredDialog.show();
                        } else {
                            AppUtils.showMessage(getActivity(), json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx HTTP reply is only logged, and the user sees no message.
                    Log.w("msg", "BalanceHistory Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }
}
