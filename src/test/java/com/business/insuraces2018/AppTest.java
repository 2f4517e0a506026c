/*
 * Prepares each test: it starts a local AppServer, points ApiClient's static base URL at it and
 * clears the static ad ids, then stops the server and drops the URL after the test. Subclasses
 * drive activities on Robolectric's main looper. waitFor lets replies land, nextStarted and follow
 * check and open the screens the app launches, and the connectivity, permission and dialog helpers
 * set or read state.
 */
package com.business.insuraces2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.business.insuraces2018.activitys.LoginActivity;
import com.business.insuraces2018.api.ApiClient;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.mApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AppServer;

/**
 * Base of the app's tests: a fresh server stand-in for each test, the app pointed at it, and
 * helpers to wait for replies and follow the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed to AppServer.start; the address the app uses is whatever url() reports.
        server = AppServer.start(0);
        ApiClient.baseUrl = server.url();
        // These fields are static, so a value one test sets, such as the banner id, would
        // otherwise carry into later tests in the same process.
        AdConfig.AdUnitIds.bannerId = AdConfig.AdUnitIds.interstitialId = AdConfig.AdUnitIds.videoId = "";
        AdConfig.facebookId = AdConfig.youtubeId = null;
    }

    @After
    public void stopServer() {
        server.stop();
        ApiClient.baseUrl = null;
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline, checked only after the condition fails, so a condition that is
        // already true after one idle returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is idled first, so callbacks posted by other work run before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The short sleep gives other threads time to make progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started, which must be of the given class. */
    protected static Intent nextStarted(Class<? extends Activity> expected) {
        // This takes the intent off Robolectric's queue, so each started activity is checked once
        // and the next call sees the one after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Creates, starts and resumes the next activity the app started, as Android would. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        // setup() runs create, start, resume and the other start-up steps with the started intent,
        // so the activity sees its extras.
        return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
    }

    protected static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected static void goOffline() {
        // A null active network makes getActiveNetworkInfo return null, which the tests use as
        // being offline.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Takes every permission from the app until the returned action gives them back (Robolectric
     *  counts every permission the manifest requests as granted). */
    protected static Runnable withoutPermissions(Activity activity) {
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        String[] requested = app.requestedPermissions;
        // The returned action holds the old array; the caller must run it to give the permissions
        // back.
        app.requestedPermissions = new String[0];
        return () -> app.requestedPermissions = requested;
    }

    /** The message of the latest AlertDialog. */
    protected static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Logs the demo user in through the login screen. */
    protected static void login() {
        // setupActivity brings the login screen to resumed before the fields are filled.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etMobile)).setText("9876543210");
        ((EditText) login.findViewById(R.id.etPassword)).setText("demo1234");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(mApp::isLoggedIn);
        // Whatever screen the login started is dropped, so a later nextStarted sees only the
        // activities that the test itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
