/*
 * Binds a header row followed by one row per title. Positions are offset by one so both arrays are
 * read from index zero.
 */
package com.business.insuraces2018.adapters;

import com.business.insuraces2018.utils.OnItemClickListener;

/**
 * The drawer menu in HomeActivity. Position 0 is a header (app icon, mobile number and balance);
 * position n (1..titles.length) shows titles[n-1] with icons[n-1].
 */
public class MenuAdapter extends RowAdapter {
    private final String[] titles;
    private final int[] icons;
    /**
     * Taken once at construction, so a later change in balance appears only in a newly built
     * adapter.
     */
    private final String mobileNo, balanceValue;
    private final int appIconRes;

    public MenuAdapter(String[] titles, int[] icons, String mobileNo, String balanceValue, int appIconRes,
                       OnItemClickListener listener) {
        super(listener);
        this.titles = titles;
        this.icons = icons;
        this.mobileNo = mobileNo;
        this.balanceValue = balanceValue;
        this.appIconRes = appIconRes;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header. An empty titles array leaves the menu with only the
        // header.
        return titles.length + 1;
    }

    @Override
    void bind(RowHolder holder, int position) {
        if (position == 0) {
            holder.icon().setImageResource(appIconRes);
            holder.text.setText(mobileNo + "\n" + balanceValue);
        } else {
            // icons must be at least as long as titles, since position - 1 indexes both.
            holder.icon().setImageResource(icons[position - 1]);
            holder.text.setText(titles[position - 1]);
        }
    }
}
