/*
 * Gives each registered item an id, counting up from 0 in registration order. Ids are looked up by
 * the item found at a position, so an id follows its item when positions are swapped.
 */
package com.business.insuraces2018.draw.adapters;

import android.annotation.SuppressLint;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class StableIdAdapter extends BaseAdapter implements ReorderableAdapter {
    private Long nextId = 0L;
    private Map<Object, Long> ids = new HashMap<>();

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final long getItemId(int position) {
        // Positions outside 0 to count-1 give -1. An item in range must have been registered,
        // because unboxing a missing id throws NullPointerException.
        long id = -1;
        if (position >= 0 && position < getCount()) {
            Object item = getItem(position);
            id = ids.get(item);
        }
        return id;
    }

    /**
     * List.forEach is a Java 8 default method; the annotation silences lint's API-level check on
     * it.
     */
    @SuppressLint("NewApi")
    void registerItems(List<?> items) {
        items.forEach(this::registerItem);
    }

    private void registerItem(Object item) {
        // An equal item registered twice is keyed by the map's equals, so the later id replaces
        // the earlier one.
        ids.put(item, nextId++);
    }
}
