/*
 * Reuses FaqAdapter's binding and only adds a click listener through its package-private
 * constructor. The context argument is accepted but not passed on.
 */
package com.business.insuraces2018.adapters;

import android.content.Context;

import com.business.insuraces2018.utils.OnItemClickListener;

import java.util.ArrayList;

/**
 * The policy list: rows like FaqAdapter's (title, answer, type); a tap passes the row's view and
 * position to the listener.
 */
public class InsurancePolicyAdapter extends FaqAdapter {

    public InsurancePolicyAdapter(Context context, ArrayList<String> titles, ArrayList<String> answers,
                                  ArrayList<String> types, OnItemClickListener listener) {
        super(titles, answers, types, listener);
    }
}
