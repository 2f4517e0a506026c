/*
 * Holds its own list of the given items behind a list adapter. Each item gets a stable id at
 * construction, and two positions can be swapped when the target is in range. Subclasses supply
 * the views and say which positions may move.
 */
package com.business.insuraces2018.draw.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class BaseReorderableAdapter extends StableIdAdapter {
    private List<Object> items = new ArrayList<>();
    private Context context;
    private int limit;

    BaseReorderableAdapter(Context context, List<?> items, int limit) {
        this.context = context;
        this.limit = limit;
        addItems(items);
    }

    private void addItems(List<?> items) {
        // Ids are registered before the items are added, so every stored item already has an id
        // when getItemId looks it up.
        registerItems(items);
        this.items.addAll(items);
    }

    @Override
    public void move(int from, int to) {
        // Only the target is bounds-checked. The two positions are swapped rather than shifted:
        // moving 0 to 2 in [a,b,c] gives [c,b,a].
        if (to < getCount()) {
            Collections.swap(items, from, to);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getLimit() {
        return limit;
    }
}
