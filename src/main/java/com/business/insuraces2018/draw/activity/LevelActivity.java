/*
 * Turns a saved drawing into a swap puzzle. onCreate reads the level from the intent, sets the
 * grid's column count and defers showPieces until the grid has been laid out. showPieces scales
 * the picture, cuts it with BitmapLoader, keeps the ordered pieces as the answer and gives a
 * shuffled copy to the reorder adapter. Taps go through onPieceClick, which pairs two taps into
 * one move and then compares the adapter's order with the kept pieces in isSolved.
 */
package com.business.insuraces2018.draw.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.business.insuraces2018.R;
import com.business.insuraces2018.draw.adapters.FixedBitmapAdapter;
import com.business.insuraces2018.draw.adapters.ReorderBitmapAdapter;
import com.business.insuraces2018.draw.level.loader.BitmapLoader;
import com.business.insuraces2018.draw.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Puzzle level for a saved drawing. The pieces are shown shuffled; tapping one piece and then
 * another swaps them, and once every piece is back in place the level is solved.
 */
public class LevelActivity extends AppCompatActivity {

    /**
     * BitmapSaveTask fills both extras: the PNG's absolute path, and the difficulty index that is
     * handed to BitmapLoader.forLevel.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_LEVEL = "level";

    private TextView tvLevelStatus;
    private GridView gvLevel;
    /**
     * The pieces in their solved, row-by-row order; this list is never reordered, only compared
     * against.
     */
    private List<Bitmap> pieces;
    private ReorderBitmapAdapter adapter;
    private View selectedView;
    /**
     * -1 means no piece is waiting for a partner tap; selectedView only has a meaning while this
     * is not -1.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        tvLevelStatus = findViewById(R.id.tvLevelStatus);
        gvLevel = findViewById(R.id.gvLevel);
        // A missing level extra falls back to 0, the 3x3 grid.
        BitmapLoader loader = BitmapLoader.forLevel(getIntent().getIntExtra(EXTRA_LEVEL, 0));
        gvLevel.setNumColumns(loader.getSize());
        gvLevel.setOnItemClickListener((parent, view, position, id) -> onPieceClick(view, position));
        // The grid's size is known only after layout.
        gvLevel.post(() -> showPieces(loader));
    }

    private void showPieces(BitmapLoader loader) {
        Bitmap picture = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_PATH));
        // Cells take the pieces' pixel size, so the picture is scaled to fit the grid without
        // scrolling.
        float scale = Math.min((float) gvLevel.getWidth() / picture.getWidth(),
                (float) gvLevel.getHeight() / picture.getHeight());
        // Example: a 1000x1200 grid and an 800x800 picture give scale min(1.25, 1.5) = 1.25, so
        // the picture becomes 1000x1000 and, at level 0, is cut into nine 333x333 pieces.
        picture = Bitmap.createScaledBitmap(picture, (int) (picture.getWidth() * scale),
                (int) (picture.getHeight() * scale), true);
        pieces = loader.cut(picture);
        // Shuffling a copy leaves pieces in answer order. The shuffle can also come out in solved
        // order, which is only noticed after the first move.
        List<Bitmap> shuffled = new ArrayList<>(pieces);
        Collections.shuffle(shuffled);
        adapter = new ReorderBitmapAdapter(this, shuffled, pieces.size());
        gvLevel.setAdapter(adapter);
    }

    private void onPieceClick(View view, int position) {
        // First tap: remember this piece and dim it until the second tap.
        if (selectedPosition == -1) {
            selectedView = view;
            selectedPosition = position;
            view.setAlpha(0.5f);
            return;
        }
        // Second tap: undim the first piece and hand both positions to the adapter. Tapping the
        // same piece twice passes the same position twice.
        selectedView.setAlpha(1f);
        adapter.move(selectedPosition, position);
        selectedPosition = -1;
        if (isSolved()) {
            // Removing the listener ends play, and the fixed adapter then shows the pieces in
            // answer order.
            gvLevel.setOnItemClickListener(null);
            gvLevel.setAdapter(new FixedBitmapAdapter(this, pieces, pieces.size()));
            tvLevelStatus.setText("Solved!");
            ToastUtils.showToast(this, "Solved!");
        }
    }

    /**
     * Compares slot by slot with Bitmap.sameAs, which matches on size, config and pixels rather
     * than on identity, and returns at the first mismatch.
     */
    private boolean isSolved() {
        for (int i = 0; i < pieces.size(); i++)
            // Pieces that look the same (blank parts of the drawing) may sit in each other's place.
            if (!((Bitmap) adapter.getItem(i)).sameAs(pieces.get(i)))
                return false;
        return true;
    }
}
