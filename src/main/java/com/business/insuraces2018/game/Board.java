/*
 * Holds the tile grid that MainGame changes and GameController draws, plus three helpers: a
 * snapshot for undo, spawning a new tile, and the test for whether any move is left. Tiles are
 * never changed in place, so copies of the grid can share Tile objects.
 */
package com.business.insuraces2018.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The 4x4 grid of the game, indexed tiles[x][y] (column, row), plus the copy kept for one undo step.
 * An empty cell is null.
 */
public class Board {

    public static final int SIZE = 4;

    /**
     * Public, and replaced as a whole by clear and by MainGame's undo snapshot.
     */
    public Tile[][] tiles = new Tile[SIZE][SIZE];
    public Tile[][] undoTiles = new Tile[SIZE][SIZE];

    private final Random random = new Random();

    /**
     * Replaces both arrays rather than emptying them, so a snapshot held elsewhere is not
     * affected.
     */
    void clear() {
        tiles = new Tile[SIZE][SIZE];
        undoTiles = new Tile[SIZE][SIZE];
    }

    Tile[][] copyTiles() {
        Tile[][] copy = new Tile[SIZE][SIZE];
        for (int x = 0; x < SIZE; x++) {
            // Only the column arrays are cloned and the Tile objects are shared. That is enough
            // because a move puts new Tile objects in the cells instead of changing the old ones.
            copy[x] = tiles[x].clone();
        }
        return copy;
    }

    /** Puts a 2 (or a 4 with probability 0.1) on a random empty cell, if there is one. */
    void addRandomTile() {
        List<int[]> empty = new ArrayList<>();
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                if (tiles[x][y] == null) {
                    empty.add(new int[]{x, y});
                }
            }
        }
        if (!empty.isEmpty()) {
            // The cell is chosen uniformly among the empty cells; with no empty cell the board is
            // left as it is.
            int[] cell = empty.get(random.nextInt(empty.size()));
            tiles[cell[0]][cell[1]] = new Tile(cell[0], cell[1], random.nextFloat() < 0.1f ? 4 : 2);
        }
    }

    /** True while some cell is empty or two neighbours hold the same value. */
    boolean movesAvailable() {
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                if (tiles[x][y] == null) {
                    return true;
                }
                int value = tiles[x][y].getValue();
                // Checking only the right and lower neighbour covers every adjacent pair exactly
                // once, because each pair is reached from its left or top cell.
                if ((x + 1 < SIZE && tiles[x + 1][y] != null && tiles[x + 1][y].getValue() == value)
                        || (y + 1 < SIZE && tiles[x][y + 1] != null && tiles[x][y + 1].getValue() == value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
