/*
 * Binds three parallel lists into one three-line text per row. The item count comes from title, so
 * answer and type must be at least as long.
 */
package com.business.insuraces2018.adapters;

import android.content.Context;

import com.business.insuraces2018.utils.OnItemClickListener;

import java.util.ArrayList;

/**
 * One row per question: its title, answer and type. Reads the caller's lists, so rows added to
 * them later show once the list is laid out again.
 */
public class FaqAdapter extends RowAdapter {
    private final ArrayList<String> title, answer, type;

    /**
     * This public constructor ignores context and passes no listener, so rows built this way are
     * not clickable.
     */
    public FaqAdapter(Context context, ArrayList<String> title, ArrayList<String> answer, ArrayList<String> type) {
        this(title, answer, type, null);
    }

    /**
     * Package-private so that InsurancePolicyAdapter can supply a listener.
     */
    FaqAdapter(ArrayList<String> title, ArrayList<String> answer, ArrayList<String> type,
               OnItemClickListener listener) {
        super(listener);
        this.title = title;
        this.answer = answer;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return title.size();
    }

    @Override
    void bind(RowHolder holder, int position) {
        // Reads the lists at bind time, so rows show current values once they are bound again.
        holder.text.setText(title.get(position) + "\n" + answer.get(position) + "\nType: " + type.get(position));
    }
}
