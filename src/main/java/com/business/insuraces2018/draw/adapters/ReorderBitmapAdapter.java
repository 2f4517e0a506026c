/*
 * Shows a list of bitmaps as cropped image cells that may all be moved. Like the fixed variant, a
 * cell view is created only when none is recycled and is sized to its first bitmap. Its image is
 * rebound to the bitmap at the current position on each getView call.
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

public class ReorderBitmapAdapter extends BaseReorderableAdapter {
    private List<Bitmap> bitmaps;
    private Context context;

    public ReorderBitmapAdapter(Context context, List<Bitmap> bitmaps, int limit) {
        super(context, bitmaps, limit);
        this. context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public boolean isMovable(int position) {
        // Returns true for every position, so any item may be dragged to a new place.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its size and padding; only the drawable is replaced.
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
        // The layout size is the bitmap's pixel width and height.
        view.setLayoutParams(new AbsListView.LayoutParams(
                bitmap.getWidth(),
                bitmap.getHeight()));
        // One pixel of padding on each side shrinks the cropped image to two pixels less than the
        // cell in each dimension, leaving a thin gap around it.
        view.setPadding(1,1,1,1);
        return view;
    }
}
