/*
 * Custom view that measures itself as a square board under a score header, draws that board from
 * MainGame's fields, and turns touch gestures into MainGame calls. MainGame calls invalidate on
 * this view after each change, so onDraw always reads the current board, score and state. A
 * DOWN/UP pair counts as a tap or a swipe depending on its length: taps restart a finished game,
 * and swipes become moves.
 */
package com.business.insuraces2018.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The 2048 board view: draws score, high score and tiles, turns swipes into moves and starts a new
 * game on a tap once the game is won or lost.
 */
public class GameController extends View {

    // Tile colours for 2, 4, 8 ... 2048; bigger values use the last one.
    private static final int[] TILE_COLORS = {
            0xFFEEE4DA, 0xFFEDE0C8, 0xFFF2B179, 0xFFF59563, 0xFFF67C5F, 0xFFF65E3B,
            0xFFEDCF72, 0xFFEDCC61, 0xFFEDC850, 0xFFEDC53F, 0xFFEDC22E, 0xFF3C3A32};

    /**
     * Public so the hosting activity can read and restore its fields. The constructor creates it
     * and starts the first game.
     */
    public MainGame game;
    // Set by PlayGameActivity from the "save_state" preference; the activity does the saving itself.
    public boolean saveState;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixels per dp, used for the header height, text size and swipe threshold.
     */
    private final float density;
    private float downX;
    private float downY;

    public GameController(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        game = new MainGame(this);
        game.newGame();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for a height equal to the width plus the header, so the board below the header can
        // be square; resolveSize lets the parent's limit win.
        setMeasuredDimension(width, resolveSize(width + headerHeight(), heightMeasureSpec));
    }

    private int headerHeight() {
        // 56 dp, for example 168 pixels at density 3.
        return (int) (56 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int header = headerHeight();
        float boardSize = Math.min(getWidth(), getHeight() - header);
        // Centers the board horizontally when the height is the limiting side.
        float left = (getWidth() - boardSize) / 2;
        float gap = boardSize / 40;
        // Example: a 400x456 view at density 1 has a 56-pixel header and a 400-pixel board, so gap
        // = 10 and cell = (400 - 5 * 10) / 4 = 87.5 pixels.
        float cell = (boardSize - gap * (Board.SIZE + 1)) / Board.SIZE;

        // Score and high score
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(20 * density);
        canvas.drawText("Score: " + game.score, getWidth() / 4f, header * 0.6f, paint);
        canvas.drawText("Best: " + game.highScore, getWidth() * 3 / 4f, header * 0.6f, paint);

        // Board and tiles
        paint.setColor(0xFFBBADA0);
        rect.set(left, header, left + boardSize, header + boardSize);
        canvas.drawRoundRect(rect, gap, gap, paint);
        for (int x = 0; x < Board.SIZE; x++) {
            for (int y = 0; y < Board.SIZE; y++) {
                float l = left + gap + x * (cell + gap);
                float t = header + gap + y * (cell + gap);
                rect.set(l, t, l + cell, t + cell);
                Tile tile = game.board.tiles[x][y];
                if (tile == null) {
                    paint.setColor(0xFFCDC1B4);
                    canvas.drawRoundRect(rect, gap, gap, paint);
                    continue;
                }
                int value = tile.getValue();
                // The color index comes from the power of two: 2 gives 0, 8 gives 2 and 2048 gives
                // 10. The min clamps larger values to the last color, and the max below keeps an
                // index of -1 at 0.
                int index = Math.min(Integer.numberOfTrailingZeros(value) - 1, TILE_COLORS.length - 1);
                paint.setColor(TILE_COLORS[Math.max(index, 0)]);
                canvas.drawRoundRect(rect, gap, gap, paint);
                String text = String.valueOf(value);
                // Dark text on the two light colors used for 2 and 4, white text on all the
                // others.
                paint.setColor(value <= 4 ? 0xFF776E65 : Color.WHITE);
                // Shrinks the text for longer numbers: one or two digits use cell / 2.2, four
                // digits use cell / 3.
                paint.setTextSize(cell / Math.max(2.2f, text.length() * 0.75f));
                // ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline down until the glyphs sit centered in the cell.
                canvas.drawText(text, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }

        // Won or lost: cover the board with a message
        if (game.state != MainGame.STATE_PLAYING) {
            rect.set(left, header, left + boardSize, header + boardSize);
            // Semi-transparent white, so the final board stays visible under the message.
            paint.setColor(0xCCFFFFFF);
            canvas.drawRect(rect, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(boardSize / 9);
            canvas.drawText(game.state == MainGame.STATE_WON ? "You win!" : "Game over",
                    rect.centerX(), rect.centerY(), paint);
            paint.setTextSize(boardSize / 18);
            canvas.drawText("Tap to play again", rect.centerX(), rect.centerY() + boardSize / 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the gesture coming to this view, so the UP event
                // arrives with the start point stored here.
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Less than 24 dp of travel on both axes counts as a tap.
                if (Math.max(Math.abs(dx), Math.abs(dy)) < 24 * density) {
                    // A tap, not a swipe
                    if (game.state != MainGame.STATE_PLAYING) {
                        game.newGame();
                    }
                    // performClick keeps accessibility click handling in step with this touch
                    // handling.
                    performClick();
                } else if (Math.abs(dx) > Math.abs(dy)) {
                    // Mostly horizontal: a swipe right is direction 1 and a swipe left is 3.
                    game.move(dx > 0 ? 1 : 3);
                } else {
                    // Screen y grows downward, so a positive dy is a swipe down (2) and a negative
                    // one is a swipe up (0).
                    game.move(dy > 0 ? 2 : 0);
                }
                return true;
        }
        // Other actions, such as MOVE and CANCEL, go to View's default handling.
        return super.onTouchEvent(event);
    }
}
