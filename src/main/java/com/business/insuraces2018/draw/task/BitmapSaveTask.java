/*
 * Writes a bitmap to a fixed file on a background thread, then starts LevelActivity on the main
 * thread with the file's path and the loader's level. doInBackground returns the path, or null on
 * failure, and onPostExecute uses that value to choose between the error toast and the level
 * screen.
 */
package com.business.insuraces2018.draw.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.business.insuraces2018.draw.activity.LevelActivity;
import com.business.insuraces2018.draw.level.loader.BitmapLoader;
import com.business.insuraces2018.draw.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a drawing as a PNG in the app's files dir, then opens the level screen for it. The
 * context is the application context, so the level screen starts with FLAG_ACTIVITY_NEW_TASK.
 */
public class BitmapSaveTask extends AsyncTask<Bitmap, Void, String> {

    private final Context context;
    private final BitmapLoader loader;

    public BitmapSaveTask(Context context, BitmapLoader loader) {
        this.context = context;
        this.loader = loader;
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        // The file name is fixed, so each save overwrites the previous drawing.
        File file = new File(context.getFilesDir(), "drawing.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the first bitmap passed to execute is saved. PNG is lossless, so the quality
            // value of 100 has no effect.
            bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A null result tells onPostExecute that the write failed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            ToastUtils.showToast(context, "Could not save the drawing");
            return;
        }
        Intent intent = new Intent(context, LevelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LevelActivity.EXTRA_PATH, path);
        // The level index travels as an int, and LevelActivity builds its own BitmapLoader from
        // it.
        intent.putExtra(LevelActivity.EXTRA_LEVEL, loader.getLevel());
        context.startActivity(intent);
    }
}
