/*
 * Binds seven parallel lists into non-clickable rows, one labelled line per value. The row count
 * comes from id.
 */
package com.business.insuraces2018.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * One row per team member, with the seven values the server sends for each. Reads the caller's
 * lists, so rows added to them later show once the list is laid out again.
 */
public class TeamAdapter extends RowAdapter {
    /**
     * Indexed together by row, so each list must be at least as long as id. A shorter one throws
     * IndexOutOfBoundsException in bind.
     */
    private final ArrayList<String> id, mobile_no, username, block_status, user_count, total_user_count,
            all_total_user;

    /**
     * The context argument is not kept or used.
     */
    public TeamAdapter(Context context, ArrayList<String> id, ArrayList<String> mobile_no, ArrayList<String> username,
                       ArrayList<String> block_status, ArrayList<String> user_count,
                       ArrayList<String> total_user_count, ArrayList<String> all_total_user) {
        super(null);
        this.id = id;
        this.mobile_no = mobile_no;
        this.username = username;
        this.block_status = block_status;
        this.user_count = user_count;
        this.total_user_count = total_user_count;
        this.all_total_user = all_total_user;
    }

    @Override
    public int getItemCount() {
        return id.size();
    }

    @Override
    void bind(RowHolder holder, int position) {
        // The lines are in a fixed order that differs from the constructor's argument order: name
        // comes before mobile.
        holder.text.setText("Id: " + id.get(position)
                + "\nName: " + username.get(position)
                + "\nMobile: " + mobile_no.get(position)
                + "\nBlock status: " + block_status.get(position)
                + "\nUser count: " + user_count.get(position)
                + "\nTotal user count: " + total_user_count.get(position)
                + "\nAll total users: " + all_total_user.get(position));
    }
}
