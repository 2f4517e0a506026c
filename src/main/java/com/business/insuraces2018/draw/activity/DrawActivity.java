/*
 * Hosts a drawing canvas with a row of option buttons and a row of brush buttons. Clicks on the
 * option row switch between paint and erase, clear the canvas after a confirmation, or pick a
 * difficulty. Picking a difficulty snapshots the canvas into a bitmap and passes it to a
 * background save task for that level. Colour changes from the picker go to both the canvas and
 * the brush button tints, so the two stay in step.
 */
package com.business.insuraces2018.draw.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.business.insuraces2018.R;
import com.business.insuraces2018.draw.level.loader.BitmapLoader;
import com.business.insuraces2018.draw.task.BitmapSaveTask;
import com.business.insuraces2018.draw.util.ToastUtils;
import com.business.insuraces2018.draw.views.DrawingView;

import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class DrawActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "DrawActivity";

    private DrawingView drawingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "Starting draw activity...");
        super.onCreate(savedInstanceState);
        setupLayout();
    }

    private void setupLayout() {
        // The layout must be set before bindViews, because findViewById only finds views in the
        // current content view.
        setContentView(R.layout.activity_draw);
        bindViews();
        // Tints the brush buttons with the canvas's current paint colour so they match before any
        // colour is picked.
        setBrushColors(drawingView.getPaintColor());
    }

    private void bindViews() {
        drawingView = findViewById(R.id.drawing);
        // Medium is the starting brush size, which is also the fallback in handleBrushSize.
        drawingView.setBrushSize(getResources().getInteger(R.integer.medium_size));
        // Every child of top_options is routed to onClick, so any new child there gets a click
        // behaviour.
        for (View view : getTopOptionViews())
            view.setOnClickListener(this);
    }

    private void setBrushColors(int color) {
        for (View view : getBrushViews()) {
            // Each child of all_brushes must be an ImageButton whose drawable is a
            // GradientDrawable; anything else makes a cast throw ClassCastException.
            GradientDrawable gradientDrawable = (GradientDrawable) ((ImageButton) view).getDrawable();
            gradientDrawable.setColor(color);
        }
    }

    public List<View> getTopOptionViews() {
        return getChildViews(R.id.top_options);
    }

    public List<View> getBrushViews() {
        return getChildViews(R.id.all_brushes);
    }

    /**
     * Returns only direct children, in layout order. A LinearLayout with this id must exist in the
     * content view.
     */
    private List<View> getChildViews(int resourceId) {
        List<View> views = new ArrayList<>();
        LinearLayout list = findViewById(resourceId);
        int childCount = list.getChildCount();
        for (int i=0; i<childCount; i++)
            views.add(list.getChildAt(i));
        return views;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "view id clicked: " + v.getId());
        switch (v.getId()) {
            case R.id.color_pick: enablePaint(); break;
            case R.id.erase_btn: enableErase(); break;
            case R.id.new_btn: showNewDrawingDialog(); break;
            // Any top-option child other than the three buttons above opens the difficulty dialog.
            default:
                showDifficultyDialog();
                break;
        }
    }

    private void enablePaint() {
        drawingView.setErase(false);
        showColorPicker();
    }

    private void enableErase() {
        drawingView.setErase(true);
    }

    private void showNewDrawingDialog() {
        // Both buttons share one callback, which checks the action to decide whether to clear.
        new MaterialDialog.Builder(this)
                .onPositive(newDrawingCallback())
                .onNegative(newDrawingCallback())
                .title(R.string.action_new_drawing)
                .positiveText(R.string.action_ok)
                .negativeText(R.string.action_cancel)
                .content(R.string.action_new_q)
                .show();
    }

    private void showDifficultyDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.level_difficulty)
                .items("Easy", "Medium", "Hard")
                .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                    startGame(which);
                    // Returning true accepts the chosen item.
                    return true;
                })
                .positiveText(R.string.action_ok)
                .negativeText(R.string.action_cancel)
                .show();
    }

    private void showColorPicker() {
        Log.d(TAG, "show color picker dialog...");
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this,
                drawingView.getPaintColor(),
                false,
                colorPickerListener());
        dialog.show();
    }

    private MaterialDialog.SingleButtonCallback newDrawingCallback() {
        return (dialog, action) -> {
            // Only the positive button clears the canvas; cancel just closes the dialog.
            if (DialogAction.POSITIVE.equals(action))
                drawingView.clear();
            dialog.dismiss();
        };
    }

    private AmbilWarnaDialog.OnAmbilWarnaListener colorPickerListener() {
        return new AmbilWarnaDialog.OnAmbilWarnaListener() {
            // Executed when the Cancel button is clicked
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                Log.d(TAG, "cancel clicked...");
            }

            // Executed when the OK button is clicked
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                Log.d(TAG, "selected color: " + color);
                // The colour goes to the canvas first and then to the brush buttons, so the
                // buttons show what will be drawn.
                drawingView.setColor(color);
                setBrushColors(color);
            }
        };
    }

    private void startGame(int difficulty) {
        // With the cache enabled, getDrawingCache returns a bitmap of what is currently on the
        // canvas.
        drawingView.setDrawingCacheEnabled(true);
        Bitmap image = drawingView.getDrawingCache();
        BitmapSaveTask task = new BitmapSaveTask(getApplicationContext(), BitmapLoader.forLevel(difficulty));
        ToastUtils.showToast(getApplicationContext(), "Loading...");
        // A mutable copy goes to the task, because the cached bitmap is released right after by
        // destroyDrawingCache; the task must not hold the cache itself.
        task.execute(image.copy(image.getConfig(), true));
        drawingView.destroyDrawingCache();
    }

    public void handleBrushSize(View view) {
        // Choosing any brush size turns erase mode off.
        drawingView.setErase(false);
        switch (view.getId()) {
            case R.id.large_brush:
                drawingView.setBrushSize(getResources().getInteger(R.integer.large_size));
                break;
            case R.id.largest_brush:
                drawingView.setBrushSize(getResources().getInteger(R.integer.largest_size));
                break;
            case R.id.small_brush:
                drawingView.setBrushSize(getResources().getInteger(R.integer.small_size));
                break;
            // Unknown ids fall back to medium, the same size set at startup.
            default:
                drawingView.setBrushSize(getResources().getInteger(R.integer.medium_size));
                break;
        }
    }
}
