/*
 * Runs a single JUnit test that walks the app's startup screens against a real HTTP server
 * listening on the port taken from the base_url string. Control alternates between the app and
 * three helpers: open builds the activity an intent names, show runs the main looper and records
 * the screen, and openNext polls until the app queues its next activity. The screens counter is
 * shared state, so file names number the screens in the order they were shown.
 */
package com.business.insuraces2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.AppServer;

/**
 * The start (./start): the server stand-in on the base_url setting's port and the app under
 * Robolectric. It launches the launcher activity and follows each activity the app starts,
 * printing each screen's text and saving its picture in target/screens/. Logged out, that is the
 * splash and the login screen; it then logs in as the demo user and goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only ever incremented, so a run's pictures are numbered 01, 02 and so on in order.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        try {
            // The first screen comes from the launcher intent; every later one comes from what the
            // app itself starts.
            show(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
            Activity login = openNext();
            ((EditText) login.findViewById(R.id.etMobile)).setText("9876543210");
            ((EditText) login.findViewById(R.id.etPassword)).setText("demo1234");
            login.findViewById(R.id.btnLogin).performClick();
            // This is the splash opened after login; openNext's polling covers both its
            // three-second wait and its menu reply.
            openNext();
            Activity start = openNext();
            start.findViewById(R.id.btnStart).performClick();
            openNext();
        } finally {
            server.stop();
        }
    }

    /** Waits (on the app's clock and for server replies) until the app starts an activity, and opens it. */
    private Activity openNext() throws Exception {
        // 600 rounds of 100 ms give the app up to 60 s of its own clock, while the real 10 ms
        // sleep lets replies from the server thread arrive.
        for (int i = 0; i < 600; i++) {
            if (shadowOf(app).peekNextStartedActivity() != null) {
                return show(open(shadowOf(app).getNextStartedActivity()));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    private Activity open(Intent intent) throws Exception {
        // This relies on the intent naming an explicit component class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Activity show(Activity activity) throws Exception {
        // Twenty rounds give 1 s of app time and about 400 ms of real time for layout and replies
        // to settle before the picture is taken.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        // The bitmap takes the decor view's laid-out size, which is known because setup took the
        // activity through resume.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + file + ")");
        return activity;
    }

    private static void print(View view) {
        // A hidden view and all its children are skipped, and newlines are replaced so that each
        // text prints on one line.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
