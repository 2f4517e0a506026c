/*
 * Maps a difficulty index to a grid size and cuts a picture into that many equal pieces.
 * LevelActivity uses getSize for the grid's columns and cut for the pieces, and BitmapSaveTask
 * passes getLevel on as an intent extra.
 */
package com.business.insuraces2018.draw.level.loader;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a picture into the square grid of a difficulty level: 0 Easy (3x3), 1 Medium (4x4),
 * 2 Hard (5x5).
 */
public class BitmapLoader {

    private static final int[] GRID_SIZES = {3, 4, 5};

    private final int level;

    /**
     * The level is not checked here: any index outside 0..2 makes getSize throw
     * ArrayIndexOutOfBoundsException.
     */
    private BitmapLoader(int level) {
        this.level = level;
    }

    public static BitmapLoader forLevel(int difficulty) {
        return new BitmapLoader(difficulty);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Columns and rows of the grid.
     */
    public int getSize() {
        return GRID_SIZES[level];
    }

    /**
     * The pieces row by row; pixels left over at the right and bottom edges are dropped.
     */
    public List<Bitmap> cut(Bitmap picture) {
        int size = getSize();
        // Integer division: a 1000x1000 picture on a 3x3 grid gives 333x333 pieces, so the last
        // pixel column and row are dropped. A picture with fewer pixels than the grid size gives a
        // piece size of 0, which createBitmap rejects.
        int width = picture.getWidth() / size;
        int height = picture.getHeight() / size;
        List<Bitmap> pieces = new ArrayList<>();
        for (int row = 0; row < size; row++)
            for (int column = 0; column < size; column++)
                pieces.add(Bitmap.createBitmap(picture, column * width, row * height, width, height));
        return pieces;
    }
}
