/*
 * Drives the login and session flow end to end against the server held by the base class. Logged
 * out, the splash sends the user to login after three seconds. Logged in, it fetches the menu
 * settings and shows an update, expiry or connection dialog. Login checks its fields before
 * sending a request and stores the session it gets back. Each test builds activities directly with
 * Robolectric, moves the main looper's clock with advance, and polls with waitFor for replies that
 * arrive on other threads. Started activities are read from the application shadow's queue, so a
 * test that expects none checks peekStarted before the clock passes the splash delay.
 */
package com.business.insuraces2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.business.insuraces2018.activitys.HomeActivity;
import com.business.insuraces2018.activitys.LoginActivity;
import com.business.insuraces2018.activitys.MainActivity;
import com.business.insuraces2018.activitys.SplashScreenActivity;
import com.business.insuraces2018.activitys.StartActivity;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends AppTest {
    /**
     * Shared by the login and splash tests, since both screens show this same text when offline.
     */
    private static final String NO_INTERNET = "Please check your internet connection and try again.";
    /**
     * Store page that the update dialog's Install button must open; its id is the app's own
     * package.
     */
    private static final String MARKET = "market://details?id=com.business.insuraces2018";


    /**
     * Peeks without removing, so a later nextStarted or getNextStartedActivity still sees the same
     * intent; null means nothing has been started yet.
     */
    private static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }


    /** Opens the splash of the logged-in user and waits for the dialog its menu reply shows. */
    private static SplashScreenActivity splashWithDialog() {
        // Counting the dialogs before create lets the wait tell the new dialog apart from ones
        // left by earlier steps of the same test, as when checkUpdateDialog runs twice.
        int shown = ShadowDialog.getShownDialogs().size();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        splash.findViewById(R.id.ivRotate).clearAnimation();
        // The menu reply comes from another thread, so the count is polled rather than read once.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        return splash;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // advance(0) lets work that the click posted to the main looper run before the caller
        // checks its effects.
        advance(0);
    }

    @Test
    public void splashLoggedOutOpensLoginAfterThreeSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        // Robolectric runs a started animation to its end at once, moving the clock by 5 s.
        splash.findViewById(R.id.ivRotate).clearAnimation();
        // 2.9 s and then 0.2 s more bracket the three-second delay: nothing is started at 2900 ms,
        // and login is started by 3100 ms.
        advance(2_900);
        assertNull(peekStarted());
        advance(200);
        nextStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginChecksFieldsAndShowsTheServersRefusal() throws InterruptedException {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText mobile = login.findViewById(R.id.etMobile);
        EditText password = login.findViewById(R.id.etPassword);
        View button = login.findViewById(R.id.btnLogin);

        password.setText("demo1234");
        button.performClick();
        assertEquals("Please enter your mobile number", message());
        mobile.setText("9876543210");
        password.setText("");
        button.performClick();
        assertEquals("Please enter your password", message());
        password.setText("demo1234");
        // The active network is kept so it can be restored once the offline check is done.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        goOffline();
        button.performClick();
        assertEquals(NO_INTERNET, message());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        password.setText("wrong");
        button.performClick();
        // The two field checks and the connection check have already shown three dialogs, so a
        // fourth is the reply to the wrong password.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > 3);
        // Replies to any earlier request would have come by now: only the wrong password was sent.
        Thread.sleep(300);
        advance(0);
        // Exactly four shows that none of the three earlier attempts sent a request whose reply
        // added a dialog.
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        assertEquals("Wrong mobile number or password.", message());
        assertFalse(mApp.isLoggedIn());
        assertNull(peekStarted());
    }

    @Test
    public void loginStoresTheSessionAndGoesThroughSplashAndStartToHome() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etMobile)).setText("9876543210");
        ((EditText) login.findViewById(R.id.etPassword)).setText("demo1234");
        login.findViewById(R.id.btnLogin).performClick();
        // The session is stored when the reply is handled on another thread, so it is polled for
        // instead of checked at once.
        waitFor(mApp::isLoggedIn);
        assertEquals("1", mApp.getUserId());
        // Only the token's length is checked, since the test doesn't fix its value.
        assertEquals(32, mApp.getToken().length());
        assertEquals("Demo User", mApp.getUserName());
        assertEquals("9876543210", mApp.getMobileNumber());
        assertEquals("DEMO01", mApp.getReferralCode());
        assertTrue(mApp.getReferralLink().endsWith("referrer=DEMO01"));
        assertEquals("1500", mApp.getBalance());
        assertEquals("Finish all six tasks today to earn the most coins.", mApp.getNotifyMessage());
        assertEquals("15", mApp.getTaskSeconds());
        assertTrue(login.isFinishing());

        // follow takes the next started activity, here the splash that login opens as it finishes.
        SplashScreenActivity splash = follow(SplashScreenActivity.class);
        splash.findViewById(R.id.ivRotate).clearAnimation();
        // A non-empty banner id shows the menu reply has been applied, so the advance that follows
        // starts from a splash whose settings are loaded.
        waitFor(() -> !AdConfig.AdUnitIds.bannerId.isEmpty());
        advance(3_000);
        StartActivity start = follow(StartActivity.class);
        start.findViewById(R.id.btnStart).performClick();
        nextStarted(HomeActivity.class);
    }

    @Test
    public void splashLoggedInFillsTheMenuSettingsThenOpensStart() {
        login();
        // Zeroing the balance means that 1500 afterwards can only have come from the menu reply.
        mApp.setBalance("0");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        splash.findViewById(R.id.ivRotate).clearAnimation();
        waitFor(() -> !AdConfig.AdUnitIds.bannerId.isEmpty());

        assertEquals("ca-app-pub-3940256099942544/6300978111", AdConfig.AdUnitIds.bannerId);
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdConfig.AdUnitIds.interstitialId);
        assertEquals("ca-app-pub-3940256099942544/5224354917", AdConfig.AdUnitIds.videoId);
        assertEquals("https://www.facebook.com/", AdConfig.facebookId);
        assertEquals("https://www.youtube.com/", AdConfig.youtubeId);
        assertEquals("standin-facebook-banner", AdConfig.FacebookAdIds.bannerId);
        assertEquals("standin-facebook-interstitial", AdConfig.FacebookAdIds.interstitialId);
        assertEquals("standin-facebook-native", AdConfig.FacebookAdIds.nativeId);
        assertEquals("1500", mApp.getBalance());
        assertEquals("Join our Telegram channel for daily tips and offers.", mApp.getJoinDescription());
        assertEquals("https://t.me/", mApp.getJoinLink());
        // The icon URL is built from the server's own address, so it is compared against
        // server.url() rather than a fixed string.
        assertEquals(server.url() + "logo?name=join", mApp.getJoinIconUrl());

        advance(2_900);
        assertNull(peekStarted());
        advance(200);
        nextStarted(StartActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** Shows the update dialog of the given kind: Install opens the store page, Exit closes. */
    private void checkUpdateDialog(boolean cancelable) {
        SplashScreenActivity splash = splashWithDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Your Application", message());
        // The two kinds of dialog differ in whether the user can dismiss them.
        assertEquals(cancelable, shadowOf(dialog).isCancelable());
        // While the dialog is open the splash must not move on, even after the three-second delay
        // has passed.
        advance(3_100);
        assertNull(peekStarted());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // get rather than peek removes the store intent, so it can't be mistaken for a later
        // start.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(MARKET, store.getDataString());
        // Exit finishes the splash without starting another screen.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksForAnUpdate() {
        login();
        // A newer current version on its own gives the cancelable dialog; raising the minimum to
        // the same value, 2, then gives the one that can't be cancelled.
        server.currentVersionCode = "2";
        checkUpdateDialog(true);
        server.minimumVersionCode = 2;
        checkUpdateDialog(false);
    }

    @Test
    public void splashWithAnExpiredSessionLogsOutToLogin() {
        login();
        // With a token the server doesn't know, the menu request comes back as an expired session.
        mApp.setUserToken("stale");
        SplashScreenActivity splash = splashWithDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof AppUtils.SessionExpiredDialog);
        assertEquals("Your session has expired. Please log in again.", message());
        assertFalse(shadowOf(dialog).isCancelable());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(mApp.isLoggedIn());
        assertEquals("", mApp.getToken());
        assertEquals("", mApp.getUserId());
        nextStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOfflineShowsTheConnectionErrorAndStays() throws InterruptedException {
        login();
        goOffline();
        // setup takes the activity through resume, and the offline message is read straight after
        // it without any wait.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.ivRotate).clearAnimation();
        assertEquals(NO_INTERNET, message());
        // A menu request sent anyway would be answered within this time.
        Thread.sleep(500);
        advance(3_100);
        assertNull(peekStarted());
        // An empty banner id confirms that no menu reply was applied.
        assertEquals("", AdConfig.AdUnitIds.bannerId);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void logoutFromMainClearsTheSessionAndOpensLogin() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears intents queued during MainActivity's own setup, so nextStarted sees only the
        // intent started by logout.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.tvLogout).performClick();

        assertFalse(mApp.isLoggedIn());
        assertEquals("", mApp.getToken());
        assertEquals("", mApp.getUserId());
        assertEquals("", mApp.getMobileNumber());
        Intent intent = nextStarted(LoginActivity.class);
        // Only these two flags are masked, so any other flags on the intent don't affect the
        // check.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, intent.getFlags() & flags);
        assertTrue(main.isFinishing());
    }
}
