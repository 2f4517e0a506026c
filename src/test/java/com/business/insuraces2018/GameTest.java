/*
 * Tests the 2048-style game behind PlayGameActivity. Boards are written as rows[y][x] with 0 for
 * empty, and set and rows convert to and from the game's tiles[x][y] layout, so every board below
 * reads as it looks on screen. Moves come from swipes and arrow keys on the activity, or straight
 * from MainGame.move, where 0 is up, 1 right, 2 down and 3 left. The checks cover sliding,
 * merging, scoring, the added tile, the undo step, saving across pause and recreation, winning and
 * losing, the offline screen, music volume and mute, and the three banner slots.
 */
package com.business.insuraces2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.business.insuraces2018.activitys.PlayGameActivity;
import com.business.insuraces2018.game.GameController;
import com.business.insuraces2018.game.MainGame;
import com.business.insuraces2018.game.Tile;
import com.business.insuraces2018.utils.AdConfig;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

public class GameTest extends AppTest {

    private static GameController board(PlayGameActivity activity) {
        // The game view is the first child of llMainGamePlay; the offline test expects that
        // container to stay empty.
        return (GameController) ((ViewGroup) activity.findViewById(R.id.llMainGamePlay)).getChildAt(0);
    }

    /** Fills the board from rows (rows[y][x], 0 = empty). */
    private static MainGame set(MainGame game, int[][] rows) {
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // Tiles are indexed [x][y], so the value at rows[y][x] goes to tiles[x][y], and
                // each Tile is built with its own position.
                game.board.tiles[x][y] = rows[y][x] == 0 ? null : new Tile(x, y, rows[y][x]);
            }
        }
        return game;
    }

    private static int[][] rows(Tile[][] tiles) {
        int[][] rows = new int[4][4];
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                rows[y][x] = tiles[x][y] == null ? 0 : tiles[x][y].getValue();
            }
        }
        return rows;
    }

    private static int count(MainGame game) {
        int n = 0;
        for (int[] row : rows(game.board.tiles)) for (int v : row) if (v != 0) n++;
        return n;
    }

    private static MainGame newGame() {
        // A GameController built outside any activity gives a fresh game whose board set can
        // overwrite.
        return new GameController(RuntimeEnvironment.getApplication()).game;
    }

    private static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // A down at (200, 200) and an up 100 ms later, shifted by (dx, dy); a zero shift is a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
    }

    private static void key(PlayGameActivity activity, int code) {
        // Both halves of the key press are sent, as a real keyboard would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static MediaPlayer music(PlayGameActivity activity) throws Exception {
        // bgMusic is private, so it is read by reflection; the name must match the activity's
        // field.
        Field field = PlayGameActivity.class.getDeclaredField("bgMusic");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    @Test
    public void swipesAndArrowKeysMoveAndMergeTiles() {
        PlayGameActivity activity = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
        GameController view = board(activity);
        MainGame game = view.game;
        // A new game starts with two tiles and a score of 0.
        assertEquals(2, count(game));
        assertEquals(0, game.score);

        set(game, new int[][]{{0, 2, 0, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // Mostly left with a small downward drift: {0,2,0,2} becomes a 4 at the left end plus one
        // added tile, and the merge scores 4.
        swipe(view, -300, 20);
        assertEquals(4, rows(game.board.tiles)[0][0]);
        assertEquals(2, count(game));
        assertEquals(4, game.score);

        set(game, new int[][]{{8, 0, 0, 0}, {8, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // The two 8s in column 0 merge at the bottom into 16: the score becomes 4 + 16 = 20, which
        // also raises the high score to 20.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(16, rows(game.board.tiles)[3][0]);
        assertEquals(20, game.score);
        assertEquals(20, game.highScore);

        set(game, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 4, 4}});
        // Up moves both 4s to the top row, and right then merges them into an 8 at the right end,
        // for a score of 20 + 8 = 28.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(4, rows(game.board.tiles)[0][2]);
        assertEquals(4, rows(game.board.tiles)[0][3]);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(8, rows(game.board.tiles)[0][3]);
        assertEquals(28, game.score);
    }

    @Test
    public void pauseAndRecreateRestoreTheGame() {
        ActivityController<PlayGameActivity> controller = Robolectric.buildActivity(PlayGameActivity.class).setup();
        MainGame game = board(controller.get()).game;
        set(game, new int[][]{{2, 2, 0, 0}, {0, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 8}});
        game.score = 100;
        game.highScore = 500;
        // Left merges 2 and 2 into 4 for a score of 104; the board before the move, with score
        // 100, becomes the undo step.
        key(controller.get(), KeyEvent.KEYCODE_DPAD_LEFT);
        int[][] tiles = rows(game.board.tiles);
        int[][] undo = rows(game.board.undoTiles);

        // Pause saves the game; the board and the high score are then changed in memory, so resume
        // has to bring back the saved ones.
        controller.pause();
        game.newGame();
        game.highScore = 0;
        controller.resume();
        assertArrayEquals(tiles, rows(game.board.tiles));
        assertArrayEquals(undo, rows(game.board.undoTiles));
        assertEquals(104, game.score);
        assertEquals(500, game.highScore);
        assertEquals(100, game.undoScore);
        assertTrue(game.canUndo);

        Bundle saved = new Bundle();
        // The full teardown writes the bundle, and hasState marks that it carries a game.
        controller.pause().saveInstanceState(saved).stop().destroy();
        assertTrue(saved.getBoolean("hasState"));
        // A new activity built from that bundle must show the same game, still in play.
        MainGame again = board(Robolectric.buildActivity(PlayGameActivity.class).setup(saved).get()).game;
        assertArrayEquals(tiles, rows(again.board.tiles));
        assertArrayEquals(undo, rows(again.board.undoTiles));
        assertEquals(104, again.score);
        assertEquals(500, again.highScore);
        assertEquals(100, again.undoScore);
        assertTrue(again.canUndo);
        assertEquals(MainGame.STATE_PLAYING, again.state);
    }

    @Test
    public void openedOfflineTheScreenSurvivesKeysPauseAndResume() {
        // Offline is set before the activity starts; the keys and lifecycle calls must not fail,
        // and no game view is added.
        goOffline();
        ActivityController<PlayGameActivity> controller = Robolectric.buildActivity(PlayGameActivity.class).setup();
        key(controller.get(), KeyEvent.KEYCODE_DPAD_DOWN);
        controller.pause().resume();
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.llMainGamePlay)).getChildCount());
    }

    @Test
    public void musicLoopsAtHalfVolumeAndIsSilentWhilePaused() throws Exception {
        // Media info of 1000 ms with no prepare delay, given for every data source, lets
        // Robolectric's MediaPlayer load the music.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<PlayGameActivity> controller = Robolectric.buildActivity(PlayGameActivity.class).setup();
        MediaPlayer player = music(controller.get());
        ShadowMediaPlayer shadow = shadowOf(player);
        // The music starts at once, loops, and plays at half volume on both channels.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(player.isLooping());
        assertEquals(0.5f, shadow.getLeftVolume(), 0);
        assertEquals(0.5f, shadow.getRightVolume(), 0);

        // Pausing drops both channels to 0, and resume brings back half volume.
        controller.pause();
        assertEquals(0f, shadow.getLeftVolume(), 0);
        assertEquals(0f, shadow.getRightVolume(), 0);
        controller.resume();
        assertEquals(0.5f, shadow.getLeftVolume(), 0);
        controller.pause().stop().destroy();
        // Destroying the activity releases the player, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }

    @Test
    public void muteKeepsTheMusicSilent() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Stored before the activity starts, so the screen reads mute when it is created; the
        // music then stays silent even after resume.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("mute", true).commit();
        ActivityController<PlayGameActivity> controller = Robolectric.buildActivity(PlayGameActivity.class).setup();
        ShadowMediaPlayer shadow = shadowOf(music(controller.get()));
        assertEquals(0f, shadow.getLeftVolume(), 0);
        controller.pause().resume();
        assertEquals(0f, shadow.getLeftVolume(), 0);
    }

    @Test
    public void bannersShowAtTopMiddleAndBottom() {
        // Set before the activity is created, so every banner gets this id.
        AdConfig.AdUnitIds.bannerId = "banner-game";
        PlayGameActivity activity = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
        // A condition that is always true makes waitFor idle the main looper just once, so posted
        // ad setup runs.
        waitFor(() -> true);
        // The top, middle and bottom holders must each hold exactly one visible AdView.
        for (int id : new int[]{R.id.rel_impression_add1, R.id.rel_impression_add2, R.id.rel_impression_add3}) {
            ViewGroup holder = activity.findViewById(id);
            assertEquals(1, holder.getChildCount());
            AdView ad = (AdView) holder.getChildAt(0);
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertEquals("banner-game", ad.getAdUnitId());
        }
    }

    @Test
    public void tilesSlideEveryWayAndMergeOncePerMove() {
        int[][] single = {{0, 0, 0, 0}, {0, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        // The expected [row][col] of the single tile that starts at row 1, column 1, for direction
        // 0 up, 1 right, 2 down and 3 left.
        int[][] ends = {{0, 1}, {1, 3}, {3, 1}, {1, 0}};
        for (int direction = 0; direction < 4; direction++) {
            MainGame game = set(newGame(), single);
            game.move(direction);
            assertEquals("direction " + direction, 2, rows(game.board.tiles)[ends[direction][0]][ends[direction][1]]);
            // Two tiles: the moved one and the one added after the move.
            assertEquals(2, count(game));
        }

        MainGame game = set(newGame(), new int[][]{{2, 2, 2, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // Four 2s moved left make 4, 4 and not 8, because a merged tile does not merge again in
        // the same move. Two merged tiles plus one added tile give 3, and the score is 4 + 4 = 8.
        game.move(3);
        assertEquals(4, rows(game.board.tiles)[0][0]);
        assertEquals(4, rows(game.board.tiles)[0][1]);
        assertEquals(3, count(game));
        assertEquals(8, game.score);

        game = set(newGame(), new int[][]{{2, 2, 4, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // 2, 2, 4 moved left gives 4, 4: the new 4 does not join the 4 already there, so the score
        // is only 4.
        game.move(3);
        assertEquals(4, rows(game.board.tiles)[0][0]);
        assertEquals(4, rows(game.board.tiles)[0][1]);
        assertEquals(3, count(game));
        assertEquals(4, game.score);
        assertEquals(MainGame.STATE_PLAYING, game.state);
    }

    @Test
    public void onlyAMoveAddsATileAndKeepsTheUndoStep() {
        int[][] start = {{2, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        MainGame game = set(newGame(), start);
        game.score = 30;
        game.highScore = 1000;
        game.move(3);
        // Nothing can move left or up from {2,4} at the top left, so these moves add no tile and
        // set no undo step.
        game.move(0);
        assertArrayEquals(start, rows(game.board.tiles));
        assertFalse(game.canUndo);

        // Right slides both tiles, so a tile is added and the board from before the move is kept
        // for undo with score 30.
        game.move(1);
        assertEquals(3, count(game));
        assertTrue(game.canUndo);
        assertArrayEquals(start, rows(game.board.undoTiles));
        assertEquals(30, game.undoScore);
        assertEquals(MainGame.STATE_PLAYING, game.undoState);

        set(game, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 8, 8}});
        // 8 + 8 = 16 lifts the score to 46; the undo score is the 30 from before this move, and
        // 1000 stays the high score.
        game.move(3);
        assertEquals(46, game.score);
        assertEquals(30, game.undoScore);
        assertEquals(1000, game.highScore);
        game.highScore = 10;
        set(game, new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 2, 2}});
        // With the high score lowered to 10, the 2 + 2 merge lifts the score to 50, and the high
        // score follows it up to 50.
        game.move(1);
        assertEquals(50, game.score);
        assertEquals(50, game.highScore);
    }

    @Test
    public void reaching2048WinsAFullBoardLosesAndATapStartsAgain() {
        GameController view = new GameController(RuntimeEnvironment.getApplication());
        MainGame game = set(view.game, new int[][]{{1024, 1024, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // 1024 + 1024 makes 2048, and the game is won.
        game.move(3);
        assertEquals(2048, rows(game.board.tiles)[0][0]);
        assertEquals(MainGame.STATE_WON, game.state);
        int[][] won = rows(game.board.tiles);
        // Once the game is won, moves are ignored and the board stays as it was.
        game.move(1);
        assertArrayEquals(won, rows(game.board.tiles));

        // A tap on the won board starts a new game: in play, two tiles, score 0.
        swipe(view, 0, 0);
        assertEquals(MainGame.STATE_PLAYING, game.state);
        assertEquals(2, count(game));
        assertEquals(0, game.score);

        set(game, new int[][]{{2, 4, 8, 16}, {32, 64, 128, 256}, {512, 8, 16, 64}, {0, 8, 16, 32}});
        game.move(3);
        assertEquals(16, count(game));
        assertEquals(MainGame.STATE_LOST, game.state);
    }
}
