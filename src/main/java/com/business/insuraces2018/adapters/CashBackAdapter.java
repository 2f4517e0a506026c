/*
 * Binds five parallel string lists into RowAdapter rows. The logo URL goes through Glide into the
 * row's icon, which icon() makes visible, and the other four lists form one multi-line text.
 */
package com.business.insuraces2018.adapters;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.business.insuraces2018.utils.OnItemClickListener;

import java.util.ArrayList;

/**
 * One row per cash-back voucher: its logo (loaded from the URL with Glide), name, amount, charge
 * and final amount. A tap passes the row's view and position to the listener.
 */
public class CashBackAdapter extends RowAdapter {
    private final Context context;
    /**
     * Parallel lists indexed by row. Each must be at least as long as names, because the item
     * count comes from names alone.
     */
    private final ArrayList<String> names, amounts, charges, finalAmounts, logos;

    public CashBackAdapter(Context context, ArrayList<String> names, ArrayList<String> amounts,
                           ArrayList<String> charges, ArrayList<String> finalAmounts, ArrayList<String> logos,
                           OnItemClickListener listener) {
        super(listener);
        this.context = context;
        this.names = names;
        this.amounts = amounts;
        this.charges = charges;
        this.finalAmounts = finalAmounts;
        this.logos = logos;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    void bind(RowHolder holder, int position) {
        // Glide's load into an ImageView replaces any earlier request on it, so a recycled row
        // shows the logo for its new position.
        Glide.with(context).load(logos.get(position)).into(holder.icon());
        // The amount and final amount get a rupee sign, while the charge is shown exactly as
        // given.
        holder.text.setText(names.get(position)
                + "\nAmount: ₹ " + amounts.get(position)
                + "\nCharge: " + charges.get(position)
                + "\nFinal amount: ₹ " + finalAmounts.get(position));
    }
}
