/*
 * Shows a list of bitmaps as cropped image cells whose order cannot be changed by dragging. A cell
 * view is created only when there is no recycled view. Its size is set once, from the bitmap it is
 * first made for, and its image is rebound to the bitmap at the current position on every getView
 * call.
 */
package com.business.insuraces2018.draw.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

public class FixedBitmapAdapter extends BaseReorderableAdapter {
    private List<Bitmap> bitmaps;
    private Context context;

    public FixedBitmapAdapter(Context context, List<Bitmap> bitmaps, int limit) {
        super(context, bitmaps, limit);
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public boolean isMovable(int position) {
        // Returns false for every position, so a caller that checks isMovable leaves this list's
        // order fixed.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; only its drawable is replaced below.
        ImageView view = convertView == null
                ? createImageView(position)
                : (ImageView)convertView;
        view.setImageDrawable(new BitmapDrawable(context.getResources(), (Bitmap) getItem(position)));
        return view;
    }

    private ImageView createImageView(int position) {
        Bitmap bitmap = (Bitmap) getItem(position);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cell is sized in pixels to this bitmap's width and height, and the size is set only
        // here at creation.
        view.setLayoutParams(new AbsListView.LayoutParams(
                bitmap.getWidth(),
                bitmap.getHeight()));
        return view;
    }
}
