/*
 * Hosts a tile-sliding game view (GameController) between three banner ads, with looping
 * background music. The game view is built only when online, so every method that touches it first
 * checks it for null. saveGameState copies the board, undo board, scores and states into the
 * default SharedPreferences on pause and when instance state is saved. restoreGameState reads them
 * back on resume and when the activity is recreated with saved state. D-pad keys map to move
 * directions 0 to 3, and the music volume follows the "mute" preference and drops to zero on
 * pause.
 */
package com.business.insuraces2018.activitys;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.insuraces2018.R;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.api.BaseApiService;
import com.business.insuraces2018.game.GameController;
import com.business.insuraces2018.game.Tile;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PlayGameActivity extends AppCompatActivity {

    BaseApiService apiService;

    //TextView
    TextView getTaskMessageText;

    /**
     * Set to false in onPause and to true in onResume just before the volume check there.
     */
    boolean running = true;
    /**
     * A player exists before any call that can throw, both here and at the start of the music
     * setup. onPause, onResume and onDestroy therefore always have a player to call.
     */
    MediaPlayer bgMusic = new MediaPlayer();
    SharedPreferences prefs;

    //GameView
    private GameController gameView;

    private AdView topAdView, bottomAdView, middleAdView;
    private LinearLayout gameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);

        apiService = ApiClient.create();

        getTaskMessageText = (TextView) findViewById(R.id.tvGetTastMsg);

        if (AppUtils.isOnline(this)) {
            loadAds();

            // One AdRequest is shared by all three banners. Each view is attached to its layout
            // before its load starts.
            AdRequest adRequest;
            topAdView = new AdView(this);
            topAdView.setAdSize(AdSize.SMART_BANNER);
            topAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.rel_impression_add1);
            adLayout.addView(topAdView);
            adRequest = new AdRequest.Builder().build();

            middleAdView = new AdView(this);
            middleAdView.setAdSize(AdSize.SMART_BANNER);
            middleAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout adLayout1 = (RelativeLayout) findViewById(R.id.rel_impression_add2);
            adLayout1.addView(middleAdView);

            bottomAdView = new AdView(this);
            bottomAdView.setAdSize(AdSize.SMART_BANNER);
            bottomAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout adLayout2 = (RelativeLayout) findViewById(R.id.rel_impression_add3);
            adLayout2.addView(bottomAdView);

            topAdView.loadAd(adRequest);
            middleAdView.loadAd(adRequest);
            bottomAdView.loadAd(adRequest);
        }

        try {

            if (AppUtils.isOnline(PlayGameActivity.this)) {

                // Get the layout
                gameLayout = (LinearLayout) findViewById(R.id.llMainGamePlay);

                //Create the game view
                gameView = new GameController(this);

                //Set action of SAVEMANAGER
                SharedPreferences savef = PreferenceManager.getDefaultSharedPreferences(this);
                // Copies the "save_state" preference, default false, onto the game view before any
                // restore or layout.
                this.gameView.saveState = savef.getBoolean("save_state", false);

                //Restore the previous game state
                if (savedInstanceState != null && savedInstanceState.getBoolean("hasState")) {
                    // Restores here only when the activity is rebuilt with "hasState" set.
                    // onResume runs restoreGameState again afterwards in every case.
                    restoreGameState();
                }

                //Add game to the layout
                gameLayout.addView(gameView);

            } else {
                AppUtils.showNoConnection(PlayGameActivity.this);
            }

        } catch (Exception e) {
            Log.w("msg", "Problem Occured 222!!");
        }

        //Hide the Status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Set audio file
        try {
            bgMusic = new MediaPlayer();
            AssetFileDescriptor afd;
            afd = getAssets().openFd("snd_bg.mp3");
            bgMusic.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            bgMusic.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Music starts at zero volume and is raised to 0.5 below only when "mute" is false, so
            // a muted player still loops silently.
            bgMusic.setVolume(0, 0);
            bgMusic.setLooping(true);
            // prepare runs synchronously before start. If anything in this setup fails, the catch
            // leaves the music off without a message.
            bgMusic.prepare();
            bgMusic.start();
        } catch (Exception e) {
        }

        //Check the volume(mute or not)
        if (!prefs.getBoolean("mute", false)) {
            bgMusic.setVolume(0.5f, 0.5f);
        }
    }


    //Arrow keys move the tiles; the menu key is consumed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opened offline, the screen has no game.
        if (gameView == null) return super.onKeyDown(keyCode, event);
        boolean cur = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Direction codes are up 0, right 1, down 2 and left 3. Other keys go to the
                // superclass, and the menu key returns true so it goes no further.
                this.gameView.game.move(2);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                this.gameView.game.move(0);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                this.gameView.game.move(3);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.gameView.game.move(1);
                break;
            default:
                cur = super.onKeyDown(keyCode, event);
        }
        return cur;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //Save the game state when we quit the app(s)
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        //Save the current game state
        savedInstanceState.putBoolean("hasState", true);
        // The board is written to preferences before super saves the rest of the state. The
        // "hasState" flag tells onCreate to restore from those preferences.
        saveGameState();
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //Pause the music
        running = false;
        // The volume is set to zero instead of pausing, so the looping track keeps running
        // silently until onResume raises it.
        bgMusic.setVolume(0, 0);

        //Save the current game state
        saveGameState();
    }

    /**
     * Cells are stored under keys "x y" and "undox y", with 0 for an empty cell and the tile value
     * otherwise. For example, a tile of 8 at (1,2) becomes key "1 2" = 8. The inner loop uses the
     * first column's length for both grids, so tiles and undoTiles share one shape.
     */
    private void saveGameState() {
        if (gameView == null) return;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();

        Tile[][] field = this.gameView.game.board.tiles;
        Tile[][] undoField = this.gameView.game.board.undoTiles;

        //Save board tiles
        editor.putInt("width", field.length);
        editor.putInt("height", field.length);
        for (int xx = 0; xx < field.length; xx++) {
            for (int yy = 0; yy < field[0].length; yy++) {
                if (field[xx][yy] != null) {
                    editor.putInt(xx + " " + yy, field[xx][yy].getValue());
                } else {
                    editor.putInt(xx + " " + yy, 0);
                }

                if (undoField[xx][yy] != null) {
                    editor.putInt("undo" + xx + " " + yy, undoField[xx][yy].getValue());
                } else {
                    editor.putInt("undo" + xx + " " + yy, 0);
                }
            }
        }

        //Save current score and high score
        editor.putLong("score", this.gameView.game.score);
        editor.putLong("high score temp", this.gameView.game.highScore);

        //Save undo and game state
        editor.putLong("undo score", this.gameView.game.undoScore);
        editor.putBoolean("can undo", this.gameView.game.canUndo);
        editor.putInt("game state", this.gameView.game.state);
        editor.putInt("undo game state", this.gameView.game.undoState);
        // commit writes synchronously, so the state is stored before onPause returns.
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Start the music again
        running = true;
        if (!prefs.getBoolean("mute", false) && running) {
            bgMusic.setVolume(0.5f, 0.5f);
        }

        //Restore the last game state
        restoreGameState();
    }

    /**
     * The undo stack is emptied on each restore. Only the single saved undo board, undo score and
     * undo state come back from preferences.
     */
    private void restoreGameState() {
        if (gameView == null) return;
        gameView.game.undoStack.clear();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        //Restore board tiles
        int vw;
        int vh;
        for (int xx = 0; xx < this.gameView.game.board.tiles.length; xx++) {
            for (int yy = 0; yy < this.gameView.game.board.tiles[0].length; yy++) {
                // A missing key gives -1 and leaves the cell as it is, 0 empties the cell, and a
                // positive value makes a new Tile. For example, "1 2" = 8 puts a tile of 8 at
                // (1,2).
                vw = settings.getInt(xx + " " + yy, -1);
                if (vw > 0) {
                    this.gameView.game.board.tiles[xx][yy] = new Tile(xx, yy, vw);
                } else if (vw == 0) {
                    this.gameView.game.board.tiles[xx][yy] = null;
                }

                vh = settings.getInt("undo" + xx + " " + yy, -1);
                if (vh > 0) {
                    this.gameView.game.board.undoTiles[xx][yy] = new Tile(xx, yy, vh);
                } else if (vh == 0) {
                    this.gameView.game.board.undoTiles[xx][yy] = null;
                }
            }
        }
        // Each default is the game's current value, so keys that were never saved leave those
        // fields unchanged.
        this.gameView.game.score = settings.getLong("score", this.gameView.game.score);
        this.gameView.game.highScore = settings.getLong("high score temp", this.gameView.game.highScore);
        this.gameView.game.undoScore = settings.getLong("undo score", this.gameView.game.undoScore);
        this.gameView.game.canUndo = settings.getBoolean("can undo", this.gameView.game.canUndo);
        this.gameView.game.state = settings.getInt("game state", this.gameView.game.state);
        this.gameView.game.undoState = settings.getInt("undo game state", this.gameView.game.undoState);
    }


    @Override
    public void onBackPressed() {

        try {
            // Only finish is called, without super.onBackPressed. The activity closes and returns
            // to whatever lies beneath it.
            finish();
        } catch (Exception e) {
            Log.w("msg", "Problem Occured 333 !!");
        }
    }


    /**
     * Same interstitial flow as the other screens: the ad is shown from onAdLoaded, no load starts
     * when the unit id is empty, and exceptions are only printed.
     */
    private void loadAds() {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
            if (!interstitialAd.getAdUnitId().equals("")) {
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, and it is not used again after this
        // point.
        bgMusic.release();
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void hideSystemUi() {
        // The immersive flags below first appear in API 19 (KitKat), so older devices keep only
        // the FLAG_FULLSCREEN window flag set in onCreate.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        if (focused) {
            // The flags are applied again each time the window regains focus, so the bars hide
            // again after focus returns.
            hideSystemUi();
        }
    }
}
