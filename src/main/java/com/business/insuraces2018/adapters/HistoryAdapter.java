/*
 * Formats each JSONObject as four lines, with a rupee sign before the amount. Rows are not
 * clickable because the base gets no listener.
 */
package com.business.insuraces2018.adapters;

import org.json.JSONObject;

import java.util.List;

/**
 * One row per payout or transfer: its title, amount, status and date. Reads the caller's list.
 */
public class HistoryAdapter extends RowAdapter {
    private final List<JSONObject> entries;

    public HistoryAdapter(List<JSONObject> entries) {
        super(null);
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    void bind(RowHolder holder, int position) {
        JSONObject entry = entries.get(position);
        // optString returns a default instead of throwing on a missing key, so an entry lacking a
        // field still binds.
        holder.text.setText(entry.optString("title") + "\n\u20B9 " + entry.optString("amount")
                + "\n" + entry.optString("status") + "\n" + entry.optString("date"));
    }
}
