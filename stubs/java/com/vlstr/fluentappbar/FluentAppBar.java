// Stand-in for the FluentAppBar library (not served anywhere reachable), with only the members
// the app calls: a bar whose "Menu" button expands the items of the menus it is given. Each item
// view is tagged with its menu item id (an Integer) and calls the given listener; collapse()
// collapses the bar. There is no blur here.
package com.vlstr.fluentappbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class FluentAppBar extends LinearLayout {
    private final LinearLayout items;

    public FluentAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#263238"));
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setVisibility(GONE);
        TextView toggle = item("Menu");
        toggle.setOnClickListener(v -> items.setVisibility(items.getVisibility() == VISIBLE ? GONE : VISIBLE));
        addView(toggle);
        addView(items);
    }

    /** Adds the main menu's items. */
    public void setNavigationMenu(int menuRes, View.OnClickListener listener) {
        addMenu(menuRes, listener);
    }

    /** Adds the secondary menu's items. */
    public void setSecondaryMenu(int menuRes, View.OnClickListener listener) {
        addMenu(menuRes, listener);
    }

    public void setBlurRadius(int blurRadius) {
    }

    public void collapse() {
        items.setVisibility(GONE);
    }

    private void addMenu(int menuRes, View.OnClickListener listener) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            TextView view = item(menu.getItem(i).getTitle());
            view.setTag(menu.getItem(i).getItemId());
            view.setOnClickListener(listener);
            items.addView(view);
        }
    }

    private TextView item(CharSequence title) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setTextColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
