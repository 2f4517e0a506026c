/*
 * Checks the drawing screen and the puzzle it leads to by sending touch events to DrawingView and
 * reading pixels from a bitmap that the view draws itself into. NATIVE graphics mode makes those
 * pixels real, so colours and stroke widths can be measured at column X. One test follows a
 * drawing through the Start dialog into LevelActivity and swaps pieces back into order until the
 * grid reports it solved. The rest check the two bitmap adapters directly: how moves swap items
 * and ids, how cells are bound, and which adapter allows moves.
 */
package com.business.insuraces2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.business.insuraces2018.draw.activity.DrawActivity;
import com.business.insuraces2018.draw.activity.LevelActivity;
import com.business.insuraces2018.draw.adapters.FixedBitmapAdapter;
import com.business.insuraces2018.draw.adapters.ReorderBitmapAdapter;
import com.business.insuraces2018.draw.views.DrawingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest extends AppTest {
    /**
     * Every pixel check reads this column; horizontal test strokes run from 40 to 160, so they
     * always cross it.
     */
    private static final int X = 100;

    private DrawActivity draw;
    private DrawingView canvas;

    private void open() {
        draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
        canvas = draw.findViewById(R.id.drawing);
        // The view has no size until layout runs, and picture() needs a non-zero size to build its
        // bitmap.
        waitFor(() -> canvas.getHeight() > 0);
    }

    private void stroke(int y) {
        stroke(40, y, 160, y);
    }

    private void stroke(float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is the down, the last is the up, and every point between is a move;
            // all events share one time stamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
        }
    }

    private Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view's current content, strokes included, into the new bitmap.
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int pixel(int y) {
        return picture().getPixel(X, y);
    }

    private void click(int id) {
        draw.findViewById(id).performClick();
        // Idling runs anything the click posted, such as showing a dialog, before the test looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MaterialDialog materialDialog() {
        // The latest shown dialog, cast because the screens here use MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void strokesDrawInThePickedColourEraseAndBrushSizes() {
        open();
        // With no colour picked yet, the paint is black.
        stroke(30);
        assertEquals(Color.BLACK, pixel(30));

        click(R.id.color_pick);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View satVal = picker.findViewById(R.id.ambilwarna_viewSatBri);
        long t = SystemClock.uptimeMillis();
        // One down event far to the right of and above the saturation/brightness square; the test
        // expects red to be picked once OK is pressed.
        satVal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10_000, -10, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, canvas.getPaintColor());
        // Picking a colour also tints the drawable of every brush button.
        for (View brush : draw.getBrushViews())
            assertEquals(Color.RED, ((GradientDrawable) ((ImageButton) brush).getDrawable()).getColor().getDefaultColor());
        stroke(30);
        assertEquals(Color.RED, pixel(30));

        // Erase paints white over the earlier red line at row 30.
        click(R.id.erase_btn);
        stroke(30);
        assertEquals(Color.WHITE, pixel(30));

        int[] brushes = {R.id.small_brush, R.id.medium_brush, R.id.large_brush, R.id.largest_brush};
        for (int i = 0; i < brushes.length; i++) {
            // The brush click that follows has to turn erasing off again, since the width is
            // counted in red pixels.
            click(R.id.erase_btn);
            click(brushes[i]);
            // The lines sit 60 px apart at rows 90, 150, 210 and 270, so each 61-row window below
            // holds only its own line.
            int y = 90 + 60 * i;
            stroke(y);
            Bitmap drawn = picture();
            int width = 0;
            for (int row = y - 30; row <= y + 30; row++)
                if (drawn.getPixel(X, row) == Color.RED) width++;
            // Each size step adds about 10 px: small 10, medium 20, large 30, largest 40, with 2
            // px of slack either way.
            assertEquals(10 * (i + 1), width, 2);
        }
    }

    @Test
    public void newDrawingAsksAndOnlyOkClearsTheCanvas() {
        open();
        stroke(30);
        click(R.id.new_btn);
        MaterialDialog dialog = materialDialog();
        assertEquals("Start a new drawing? The current one will be lost.", dialog.getContentView().getText().toString());
        // Cancel must close the dialog and leave the line in place.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Color.BLACK, pixel(30));

        click(R.id.new_btn);
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // OK clears the canvas back to white.
        assertEquals(Color.WHITE, pixel(30));
    }

    @Test
    public void startLevelSavesTheDrawingAndSwappingPiecesBackSolvesIt() {
        open();
        // Each piece of the top half shows a part of this zigzag; the bottom half's pieces are alike.
        float w = canvas.getWidth(), h = canvas.getHeight() / 4f;
        stroke(10, 10, w - 10, h - 10, 10, h + 10, w - 10, 2 * h - 12);
        // Snapshot of the screen before Start, compared later with the saved file.
        Bitmap drawing = picture();
        click(R.id.start_btn);
        MaterialDialog dialog = materialDialog();
        assertEquals(Arrays.asList("Easy", "Medium", "Hard"), dialog.getItems());
        // Item 1, Medium, is chosen; the 4 columns and 16 cells checked below show that it gives a
        // 4 by 4 grid.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Saving happens after the click, so the test waits until an activity has actually been
        // started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted(LevelActivity.class);
        // The file named in EXTRA_PATH must decode to the same pixels as the drawing on screen.
        assertTrue(drawing.sameAs(BitmapFactory.decodeFile(intent.getStringExtra(LevelActivity.EXTRA_PATH))));

        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
        GridView grid = level.findViewById(R.id.gvLevel);
        // Waits until the adapter is set and all 16 cells are laid out.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 16);
        assertEquals(4, grid.getNumColumns());
        ReorderBitmapAdapter adapter = (ReorderBitmapAdapter) grid.getAdapter();
        // pieces, read by reflection, is the solved order; the order shown must differ from it, so
        // the grid starts shuffled.
        List<Bitmap> pieces = ReflectionHelpers.getField(level, "pieces");
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < 16; i++) shown.add(adapter.getItem(i));
        assertNotEquals(pieces, shown);

        boolean checkedCells = false;
        for (int i = 0; i < 16; i++) {
            int j = i;
            while (!((Bitmap) adapter.getItem(j)).sameAs(pieces.get(i))) j++;
            if (j == i) continue;
            assertTrue(((TextView) level.findViewById(R.id.tvLevelStatus)).getText().toString().startsWith("Tap"));
            // Tapping i and then j swaps the two cells, which puts the right piece at i.
            grid.performItemClick(grid.getChildAt(i), i, adapter.getItemId(i));
            grid.performItemClick(grid.getChildAt(j), j, adapter.getItemId(j));
            // A swap requests a relayout; once none is pending, the cells show the new order.
            waitFor(() -> !grid.isLayoutRequested());
            // Done once, while the grid still uses the reorder adapter: every cell's image must be
            // the adapter's item at that position. After the final swap the adapter is replaced.
            if (!checkedCells && grid.getAdapter() == adapter) {
                for (int k = 0; k < 16; k++)
                    assertSame(adapter.getItem(k), ((BitmapDrawable) ((ImageView) grid.getChildAt(k)).getDrawable()).getBitmap());
                checkedCells = true;
            }
        }
        assertTrue(checkedCells);
        // A solved grid gets a FixedBitmapAdapter, which allows no moves.
        assertTrue(grid.getAdapter() instanceof FixedBitmapAdapter);
        assertEquals("Solved!", ((TextView) level.findViewById(R.id.tvLevelStatus)).getText().toString());
        assertEquals("Solved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adaptersSwapOnMoveIgnoreTargetsPastTheEndAndKeepIdsWithItems() {
        Bitmap a = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap c = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ReorderBitmapAdapter adapter = new ReorderBitmapAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(a, b, c), 3);
        assertTrue(adapter.hasStableIds());
        long idA = adapter.getItemId(0), idC = adapter.getItemId(2);
        assertNotEquals(idA, idC);

        // A move swaps the two items instead of shifting them: a and c trade places, b stays at 1,
        // and each id stays with its bitmap.
        adapter.move(0, 2);
        assertSame(c, adapter.getItem(0));
        assertSame(b, adapter.getItem(1));
        assertSame(a, adapter.getItem(2));
        assertEquals(idC, adapter.getItemId(0));
        assertEquals(idA, adapter.getItemId(2));

        // Targets 3 and 4 are past the end of the three items, so nothing changes.
        adapter.move(0, 3);
        adapter.move(1, 4);
        assertSame(c, adapter.getItem(0));
        assertSame(b, adapter.getItem(1));
        assertEquals(3, adapter.getCount());
        // A position outside 0 to count-1 gives id -1.
        assertEquals(-1, adapter.getItemId(3));
        assertEquals(-1, adapter.getItemId(-1));
    }

    @Test
    public void newAndRecycledCellsShowTheBitmapNowAtTheirPosition() {
        Bitmap a = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ReorderBitmapAdapter reorder = new ReorderBitmapAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(a, b), 2);
        reorder.move(0, 1);
        // With no convertView a new cell is made, and after the move it shows b.
        View cell = reorder.getView(0, null, null);
        assertSame(b, ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap());
        // Reusing that cell for position 1 must rebind it to a.
        assertSame(a, ((BitmapDrawable) ((ImageView) reorder.getView(1, cell, null)).getDrawable()).getBitmap());
        FixedBitmapAdapter fixed = new FixedBitmapAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(a, b), 2);
        // FixedBitmapAdapter also rebinds a recycled cell to the bitmap at its new position.
        View recycled = fixed.getView(1, fixed.getView(0, null, null), null);
        assertSame(b, ((BitmapDrawable) ((ImageView) recycled).getDrawable()).getBitmap());
    }

    @Test
    public void onlyTheReorderAdapterIsMovable() {
        List<Bitmap> pieces = Arrays.asList(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(new ReorderBitmapAdapter(RuntimeEnvironment.getApplication(), pieces, 1).isMovable(0));
        assertFalse(new FixedBitmapAdapter(RuntimeEnvironment.getApplication(), pieces, 1).isMovable(0));
    }
}
