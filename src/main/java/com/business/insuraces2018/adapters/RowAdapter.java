/*
 * Inflates item_row for every row, holds the optional click listener and hands filling to the
 * subclass's bind. Subclasses provide getItemCount and bind. The holder exposes the text directly
 * and the icon only through icon(), which is what makes it visible.
 */
package com.business.insuraces2018.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.insuraces2018.R;
import com.business.insuraces2018.utils.OnItemClickListener;

/**
 * Base of the app's list adapters: every row is item_row (an icon, hidden until a subclass uses
 * it, and a text). With a listener, a tap on a row passes the row's view and position to it.
 */
public abstract class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {
    /**
     * Null means rows get no click handler at all.
     */
    private final OnItemClickListener listener;

    RowAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Fills the row at this position. */
    abstract void bind(RowHolder holder, int position);

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        RowHolder holder = new RowHolder(row);
        if (listener != null) {
            // Reads the position when the click happens, not when the holder is created, because a
            // holder is reused for other rows as the list scrolls.
            row.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        bind(holder, position);
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;
        private final ImageView icon;

        RowHolder(View row) {
            super(row);
            text = (TextView) row.findViewById(R.id.tvRowText);
            icon = (ImageView) row.findViewById(R.id.ivRowIcon);
        }

        /** The row's icon, made visible. */
        ImageView icon() {
            // Once shown, the icon stays visible on this holder even if it is later bound by code
            // that never calls icon().
            icon.setVisibility(View.VISIBLE);
            return icon;
        }
    }
}
