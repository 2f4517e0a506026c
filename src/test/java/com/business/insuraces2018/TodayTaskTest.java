/*
 * Robolectric tests for MainActivity's today-task page, which opens on the task name and page
 * stored in mApp. The page loads per-task counters after login, shown as total/success/fail
 * triples for impressions, installs, videos and clicks. The tests tap each icon and check quota
 * refusals, credited video and click rewards, mApp's ad state and install state, and error dialogs
 * for replies to loads and credits. The helpers open the page, wait for the counters to load, join
 * counters into one string, and wait for a dialog that is showing.
 */
package com.business.insuraces2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.business.insuraces2018.activitys.ImpressionDisplayActivity;
import com.business.insuraces2018.activitys.InstallDisplayActivity;
import com.business.insuraces2018.activitys.MainActivity;
import com.business.insuraces2018.activitys.MyTaskFragment;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TodayTaskTest extends AppTest {

    /**
     * The task name and page are stored before setup so that the page built during creation shows
     * that task. Every test opens page 2.
     */
    private static ActivityController<MainActivity> open(String task) {
        mApp.setTaskName(task);
        mApp.setCurrentPage(2);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The video total reads "00" until the counters are applied, so waiting for it to change means
     * the load reply has arrived. A task whose real video total is 00 could not be told apart from
     * one that has not loaded.
     */
    private static ActivityController<MainActivity> openLoaded(String task) {
        ActivityController<MainActivity> c = open(task);
        waitFor(() -> !"00".equals(text(c.get(), R.id.tvVideoTotal)));
        return c;
    }


    /**
     * Joins three TextViews into one string so a single compare checks all three. For example, 5
     * total, 5 success and 1 fail gives "05/05/01".
     */
    private static String counters(Activity a, int total, int success, int fail) {
        return text(a, total) + "/" + text(a, success) + "/" + text(a, fail);
    }

    private static String video(Activity a) {
        return counters(a, R.id.tvVideoTotal, R.id.tvVideoSuccess, R.id.tvVideoFail);
    }

    private static String click(Activity a) {
        return counters(a, R.id.tvClickTotal, R.id.tvClickSuccess, R.id.tvClickFail);
    }

    /**
     * Ad dialogs appear only after the posted load and show, so this waits until the latest dialog
     * exists and is showing, then returns it.
     */
    private static AlertDialog shownDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Taps the click icon, opens the interstitial's ad and comes back to the app. */
    private static Intent clickAdAndReturn(ActivityController<MainActivity> c) {
        // Any non-blank id lets the interstitial load, and the dialog message then shows this id.
        AdConfig.AdUnitIds.interstitialId = "click-unit";
        c.get().findViewById(R.id.llClick).performClick();
        // The positive button is the open choice: it reports that the user left the app and starts
        // a VIEW intent for the ad's link.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // The VIEW intent is taken off the queue and returned for the caller to check, so later
        // start checks do not see it.
        Intent left = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // While the user is away, the ad state reads "111aaa"; clickedAdIsCreditedOnReturn expects
        // it to be back at "111" after the return.
        assertEquals("111aaa", mApp.getAdState());
        // Stopping and restarting plays the trip out to the link and back, and the click is
        // expected to be credited on this return.
        c.pause().stop().restart().start().resume();
        return left;
    }

    /**
     * Task 1 shows a balance of 1500 in both views. Its video quota is full at 5 of 5, and its
     * click quota is full with 5 of 5 successes and 1 failure. Both icons therefore toast the
     * quota message and start nothing.
     */
    @Test
    public void pageShowsBalanceAndServerCountersAndFullQuotasRefuse() {
        login();
        MainActivity main = openLoaded("Task 1").get();
        assertEquals("₹  1500", MainActivity.balanceView.getText().toString());
        assertEquals("1500", MyTaskFragment.balance.getText().toString());
        assertEquals("Task 1", text(main, R.id.tvTaskName));
        assertEquals("05/00/00", counters(main, R.id.tvImpressionTotal, R.id.tvImpressionSuccess, R.id.tvImpressionFail));
        assertEquals("02/00/00", counters(main, R.id.tvInstallTotal, R.id.tvInstallSuccess, R.id.tvInstallFail));
        assertEquals("05/05/00", video(main));
        assertEquals("05/05/01", click(main));

        main.findViewById(R.id.llVideo).performClick();
        assertEquals("Today Task 1--> Video task quota is complited!!!.Try unto next DAY.", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.llClick).performClick();
        assertEquals("Today Task 1--> Click task quota is complited!!!.Try unto next DAY.", ShadowToast.getTextOfLatestToast());
        // peek leaves the queue untouched and returns null when no start was made.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /**
     * With no active network the counters never load and the video total stays "00". Every icon
     * then toasts the wait message instead of acting.
     */
    @Test
    public void countersNotLoadedAskToWait() {
        login();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = open("Task 2").get();
        for (int icon : new int[]{R.id.llImpressions, R.id.llVideo, R.id.llInstall, R.id.llClick}) {
            // The reset before each click makes the assertion prove that this click toasted, not
            // an earlier one.
            ShadowToast.reset();
            main.findViewById(icon).performClick();
            assertEquals("Wait until load task data!!!", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("00", text(main, R.id.tvVideoTotal));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /**
     * Watching to the end adds 10 coins. Video success goes from 0 to 1, so the counters read
     * 05/01/00, and the balance goes from 1500 to 1510 in mApp and in the activity's static view.
     * The fragment's view is only required to show 1510 after a pause and resume.
     */
    @Test
    public void watchedVideoIsCredited() {
        AdConfig.AdUnitIds.videoId = "video-unit";
        login();
        ActivityController<MainActivity> c = openLoaded("Task 2");
        c.get().findViewById(R.id.llVideo).performClick();
        AlertDialog ad = shownDialog();
        assertEquals("video-unit", message(ad));
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "05/01/00".equals(video(c.get())));
        assertEquals("Well done! 10 coins added.", ShadowToast.getTextOfLatestToast());
        assertEquals("1510", mApp.getBalance());
        assertTrue(MainActivity.balanceView.getText().toString().endsWith("1510"));
        c.pause().resume();
        assertEquals("1510", MyTaskFragment.balance.getText().toString());
    }

    /**
     * The reward is sent and the screen is destroyed while the test holds server's monitor. A page
     * opened afterwards must still show 05/01/00 and a balance of 1510, so the credit must not
     * depend on the first activity staying alive.
     */
    @Test
    public void videoWatchedAsTheScreenIsLeftIsStillCounted() {
        AdConfig.AdUnitIds.videoId = "video-unit";
        login();
        ActivityController<MainActivity> c = openLoaded("Task 2");
        c.get().findViewById(R.id.llVideo).performClick();
        synchronized (server) {
            shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            c.pause().stop().destroy();
        }
        // Each poll opens and loads a new page, so this retries until the credited count shows.
        waitFor(() -> "05/01/00".equals(video(openLoaded("Task 2").get())));
        assertEquals("1510", mApp.getBalance());
    }

    /**
     * Closing the video early toasts that it was not viewed completely. The balance stays 1500 and
     * Task 2's video counters stay 05/00/00.
     */
    @Test
    public void closedVideoIsNotCredited() {
        AdConfig.AdUnitIds.videoId = "video-unit";
        login();
        ActivityController<MainActivity> c = openLoaded("Task 2");
        c.get().findViewById(R.id.llVideo).performClick();
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Video not view completely", ShadowToast.getTextOfLatestToast());
        assertEquals("1500", mApp.getBalance());
        assertEquals("05/00/00", video(openLoaded("Task 2").get()));
    }

    /**
     * Returning from the ad's link credits the click. Task 2's click total stays 6 while success
     * goes from 0 to 1, the balance becomes 1510, and the ad state goes back to "111".
     */
    @Test
    public void clickedAdIsCreditedOnReturn() {
        login();
        ActivityController<MainActivity> c = openLoaded("Task 2");
        Intent left = clickAdAndReturn(c);
        assertEquals(Intent.ACTION_VIEW, left.getAction());
        waitFor(() -> "06/01/00".equals(click(c.get())));
        assertTrue(MainActivity.balanceView.getText().toString().endsWith("1510"));
        assertEquals("1510", mApp.getBalance());
        assertEquals("111", mApp.getAdState());
    }

    /**
     * Both a blank id and an all-space id make the interstitial fail to load. No dialog appears,
     * the ad state stays "111", returning starts nothing, the counters stay 06/00/00 and the
     * balance stays 1500.
     */
    @Test
    public void adThatFailsToLoadSendsNothing() {
        login();
        ActivityController<MainActivity> c = openLoaded("Task 2");
        for (String id : new String[]{"", " "}) {
            AdConfig.AdUnitIds.interstitialId = id;
            c.get().findViewById(R.id.llClick).performClick();
            waitFor(() -> true);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("111", mApp.getAdState());
        c.pause().stop().restart().start().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("06/00/00", click(openLoaded("Task 2").get()));
        assertEquals("1500", mApp.getBalance());
    }

    /**
     * The impression icon finishes main and opens ImpressionDisplayActivity. Back there starts
     * MainActivity again and finishes the impression screen.
     */
    @Test
    public void impressionOpensItsScreenAndBackReturnsToMain() {
        login();
        MainActivity main = openLoaded("Task 1").get();
        main.findViewById(R.id.llImpressions).performClick();
        assertTrue(main.isFinishing());
        ImpressionDisplayActivity impression = follow(ImpressionDisplayActivity.class);
        impression.onBackPressed();
        nextStarted(MainActivity.class);
        assertTrue(impression.isFinishing());
    }

    /**
     * The install screen is opened twice with the same intent. The first time, the broadcast sets
     * the install state to "2", and returning to the screen then keeps it open with no toast and
     * no start. The second time, with no broadcast, returning toasts, finishes, starts
     * MainActivity and leaves the state at "1".
     */
    @Test
    public void installCountsOnlyAfterTheReceiverMarkedIt() {
        login();
        MainActivity main = openLoaded("Task 2").get();
        main.findViewById(R.id.llInstall).performClick();
        assertTrue(main.isFinishing());
        Intent intent = nextStarted(InstallDisplayActivity.class);

        ActivityController<InstallDisplayActivity> done = Robolectric.buildActivity(InstallDisplayActivity.class, intent).setup();
        // The broadcast action is the app's package name followed by ".BroadcastReceiver".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(main.getPackageName() + ".BroadcastReceiver"));
        waitFor(() -> "2".equals(mApp.getInstallState()));
        done.pause().stop().restart().start().resume();
        assertFalse(done.get().isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        ActivityController<InstallDisplayActivity> left = Robolectric.buildActivity(InstallDisplayActivity.class, intent).setup();
        left.pause().stop().restart().start().resume();
        assertEquals("Install task has been not completely!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(left.get().isFinishing());
        nextStarted(MainActivity.class);
        assertEquals("1", mApp.getInstallState());
    }

    /**
     * With user id "999" the load reply is shown as AppUtils.SessionExpiredDialog. With user id
     * "1" and the unknown "Task 9", it is a plain dialog carrying the reply's message.
     */
    @Test
    public void loadRepliesShowSessionOrMessageDialog() {
        login();
        mApp.setUserId("999");
        open("Task 2");
        AlertDialog expired = shownDialog();
        assertTrue(expired instanceof AppUtils.SessionExpiredDialog);
        assertEquals("Your session has expired. Please log in again.", message(expired));
        // Dismissing matters because shownDialog returns the latest showing dialog, and the next
        // check must see a new one.
        expired.dismiss();

        mApp.setUserId("1");
        open("Task 9");
        AlertDialog fail = shownDialog();
        assertFalse(fail instanceof AppUtils.SessionExpiredDialog);
        assertEquals("Unknown task Task 9.", message(fail));
    }

    /**
     * This checks the same two error replies, this time for the video reward and the click credit.
     * The user id and task name are changed after the page has loaded, so only these later
     * requests carry them. After the failed click credit the ad state is still back at "111", and
     * the click counters stay 06/00/00.
     */
    @Test
    public void videoAndClickRepliesShowSessionOrMessageDialog() {
        AdConfig.AdUnitIds.videoId = "video-unit";
        login();
        ActivityController<MainActivity> c = openLoaded("Task 2");
        mApp.setUserId("999");
        c.get().findViewById(R.id.llVideo).performClick();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AppUtils.SessionExpiredDialog);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        mApp.setUserId("1");
        mApp.setTaskName("Task 9");
        clickAdAndReturn(c);
        waitFor(() -> "Unknown task Task 9.".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        assertEquals("111", mApp.getAdState());
        assertEquals("06/00/00", click(c.get()));
    }
}
