/*
 * Keeps the game's state in public fields and changes it only in newGame and move, asking the view
 * to redraw after each change. move reads each row or column in the swipe direction into a list of
 * values, merges equal neighbours, and writes back only the cells whose value changed. If anything
 * changed, it stores the board from before the move for undo, adds a tile, and updates the high
 * score and the state.
 */
package com.business.insuraces2018.game;

import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The 2048 rules: sliding and merging tiles, score, win/lose state and a single undo step.
 * PlayGameActivity saves and restores these public fields in SharedPreferences.
 */
public class MainGame {

    public static final int STATE_PLAYING = 0;
    public static final int STATE_WON = 1;
    public static final int STATE_LOST = 2;

    private static final int WINNING_VALUE = 2048;

    public final Board board = new Board();
    public long score;
    public long highScore;
    /**
     * Score and state as they were before the last move, set together with board.undoTiles.
     */
    public long undoScore;
    public boolean canUndo;
    public int state = STATE_PLAYING;
    public int undoState = STATE_PLAYING;
    // Only one undo step is kept (board.undoTiles); PlayGameActivity clears this before restoring.
    public final Deque<Tile[][]> undoStack = new ArrayDeque<>();

    private final View view;

    MainGame(View view) {
        this.view = view;
    }

    public void newGame() {
        // The high score is kept; everything else, including the undo data, is reset.
        board.clear();
        undoStack.clear();
        score = 0;
        undoScore = 0;
        canUndo = false;
        state = STATE_PLAYING;
        undoState = STATE_PLAYING;
        // Two starting tiles, each a 2 or a 4.
        board.addRandomTile();
        board.addRandomTile();
        view.invalidate();
    }

    /** Slides all tiles one way: 0 up, 1 right, 2 down, 3 left. */
    public void move(int direction) {
        // Won and lost games ignore moves until newGame is called, which GameController does on a
        // tap.
        if (state != STATE_PLAYING) {
            return;
        }
        // Taken before anything changes, so the undo copy matches the board as it was before the
        // move.
        Tile[][] before = board.copyTiles();
        long scoreBefore = score;
        boolean moved = false;
        boolean won = false;
        int n = Board.SIZE;

        for (int line = 0; line < n; line++) {
            // Values of this line, starting at the edge the tiles move towards.
            int[] values = new int[n];
            int count = 0;
            for (int i = 0; i < n; i++) {
                Tile t = board.tiles[cellX(direction, line, i)][cellY(direction, line, i)];
                if (t != null) {
                    values[count++] = t.getValue();
                }
            }
            // Equal neighbours merge once each.
            int[] merged = new int[n];
            int k = 0;
            for (int i = 0; i < count; i++) {
                // A merged value is not compared again, so [2, 2, 2] becomes [4, 2] and [4, 4, 8]
                // becomes [8, 8], not [16].
                if (i + 1 < count && values[i] == values[i + 1]) {
                    merged[k] = values[i] * 2;
                    // The score grows by each merged value: [2, 2, 4, 4] becomes [4, 8] and adds
                    // 12.
                    score += merged[k];
                    won |= merged[k] >= WINNING_VALUE;
                    i++;
                } else {
                    merged[k] = values[i];
                }
                k++;
            }
            for (int i = 0; i < n; i++) {
                int x = cellX(direction, line, i);
                int y = cellY(direction, line, i);
                Tile old = board.tiles[x][y];
                // Empty cells count as 0, so the trailing zeros of merged empty out cells. Cells
                // whose value did not change keep their Tile object.
                if ((old == null ? 0 : old.getValue()) != merged[i]) {
                    moved = true;
                    board.tiles[x][y] = merged[i] == 0 ? null : new Tile(x, y, merged[i]);
                }
            }
        }

        if (moved) {
            // None of this runs when no cell changed: there is no new tile, no undo step and no
            // redraw.
            board.undoTiles = before;
            undoScore = scoreBefore;
            // state is always STATE_PLAYING here, because of the early return above.
            undoState = state;
            canUndo = true;
            board.addRandomTile();
            highScore = Math.max(highScore, score);
            // A merge that reaches 2048 or more wins, even if the board is also full.
            if (won) {
                state = STATE_WON;
            } else if (!board.movesAvailable()) {
                state = STATE_LOST;
            }
            view.invalidate();
        }
    }

    private static int cellX(int direction, int line, int i) {
        switch (direction) {
            // For 1 (right) i counts from the right edge and for 3 (left) from the left edge; up
            // and down keep the column fixed at line.
            case 1:
                return Board.SIZE - 1 - i;
            case 3:
                return i;
            default:
                return line;
        }
    }

    private static int cellY(int direction, int line, int i) {
        // For 0 (up) i counts from the top and for 2 (down) from the bottom; left and right keep
        // the row fixed at line.
        switch (direction) {
            case 0:
                return i;
            case 2:
                return Board.SIZE - 1 - i;
            default:
                return line;
        }
    }
}
