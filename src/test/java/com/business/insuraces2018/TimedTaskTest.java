/*
 * Robolectric tests for the timed task screens. They cover the insurance type menu that opens five
 * task activities, the countdown shown on each task, back handling online and offline, the extra
 * task's rewarded video, and the background preference. Each test builds activities with
 * Robolectric, clicks views and advances the clock. It then checks started intents, toasts,
 * dialogs and mApp's state through the small static helpers at the top. Connectivity is switched
 * between cases, so the activities under a test must be created after the network state they are
 * meant to see.
 */
package com.business.insuraces2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.business.insuraces2018.activitys.ExtraTaskActivity;
import com.business.insuraces2018.activitys.HomeActivity;
import com.business.insuraces2018.activitys.InsuranceTypeActivity;
import com.business.insuraces2018.activitys.Task1Activity;
import com.business.insuraces2018.activitys.Task2Activity;
import com.business.insuraces2018.activitys.Task3Activity;
import com.business.insuraces2018.activitys.Task4Activity;
import com.business.insuraces2018.activitys.Task5Activity;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.mApp;
import com.business.insuraces2018.widget.CircleCountDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class TimedTaskTest extends AppTest {


    /**
     * Passes only when no activity start is queued. getNextStartedActivity removes what it
     * returns, so any start the test expected earlier must already have been taken with
     * nextStarted, or this check fails on it.
     */
    private static void assertNoStart() {
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Checks the three signs that a task finished. A HomeActivity start must carry both NEW_TASK
     * and CLEAR_TOP, the task must be finishing, and mApp's state must be 2. The HomeActivity
     * intent is consumed here, so a later assertNoStart only sees starts made after it.
     */
    private static void assertBackHome(Activity activity) {
        Intent home = nextStarted(HomeActivity.class);
        // The mask keeps only the two flags, so other flags on the intent do not fail the check.
        // For example, NEW_TASK|CLEAR_TOP|SINGLE_TOP masks down to NEW_TASK|CLEAR_TOP and still
        // compares equal.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertTrue(activity.isFinishing());
        assertEquals(2, mApp.getState());
    }

    private static CircleCountDownView countDown(Activity activity) {
        return activity.findViewById(R.id.circle_count_down_view);
    }

    /**
     * commit writes synchronously, so the preference is stored before the next assertion runs. The
     * tests expect screens that are already open to repaint from this write.
     */
    private static void setBackground(int value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("background", value).commit();
    }

    /**
     * The cast itself fails the test if the layout background is not a BitmapDrawable. The bitmap
     * is compared pixel by pixel with sameAs against a fresh decode of the expected drawable, and
     * both tile modes must be REPEAT.
     */
    private static void assertTiled(Activity activity, int drawable) {
        BitmapDrawable bg = (BitmapDrawable) activity.findViewById(R.id.glLayout).getBackground();
        assertEquals(Shader.TileMode.REPEAT, bg.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, bg.getTileModeY());
        assertTrue(bg.getBitmap().sameAs(
                BitmapFactory.decodeResource(activity.getResources(), drawable)));
    }

    /**
     * Fails with ClassCastException unless the background is a ColorDrawable, and then requires
     * its colour to be exactly Color.BLACK.
     */
    private static void assertBlack(Activity activity) {
        assertEquals(Color.BLACK,
                ((ColorDrawable) activity.findViewById(R.id.glLayout).getBackground()).getColor());
    }

    /**
     * Online, image i must start tasks[i] with CLEAR_TOP set; the two arrays are index-aligned.
     * Back then starts HomeActivity and finishes the menu. Offline, a new menu shows the
     * connection dialog as soon as it is set up, and no image click starts anything.
     */
    @Test
    public void insuranceTypeOpensEachTaskOnlineAndGoesHomeOnBack() {
        InsuranceTypeActivity menu = Robolectric.setupActivity(InsuranceTypeActivity.class);
        int[] images = {R.id.ivTask1, R.id.ivTask2, R.id.ivTask3, R.id.ivTask4, R.id.ivTask5};
        Class<?>[] tasks = {Task1Activity.class, Task2Activity.class, Task3Activity.class,
                Task4Activity.class, Task5Activity.class};
        for (int i = 0; i < images.length; i++) {
            menu.findViewById(images[i]).performClick();
            // The cast is unchecked because tasks holds Class<?>; every entry is an Activity
            // subclass, so it always holds.
            @SuppressWarnings("unchecked")
            Intent intent = nextStarted((Class<? extends Activity>) tasks[i]);
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
        menu.onBackPressed();
        nextStarted(HomeActivity.class);
        assertTrue(menu.isFinishing());

        goOffline();
        // A new menu is set up after going offline rather than reusing the first one, so the
        // connection check that runs at setup is what produces the dialog.
        InsuranceTypeActivity offlineMenu = Robolectric.setupActivity(InsuranceTypeActivity.class);
        assertEquals("Please check your internet connection and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (int id : images) offlineMenu.findViewById(id).performClick();
        assertNoStart();
    }

    /**
     * The stored string "3" sets the starting count, and each advance(1000) lowers it by one: 3,
     * 2, 1. Only the third second, which reaches 0, toasts and goes home. Before that nothing has
     * started and mApp's state is still 0, so the state becomes 2 only on completion.
     */
    @Test
    public void task1CountsDownTheStoredSecondsAndShowsTheNotifyMessage() {
        mApp.setCountDownSeconds("3");
        mApp.setNotifyMessage("Double points today");
        mApp.setReferralCode("PIN42");
        Task1Activity task = Robolectric.setupActivity(Task1Activity.class);
        // The expected text is the notify message, three newlines, then the referral sentence with
        // the stored code in quotes.
        assertEquals("Double points today\n\n\nUse this referral code \"PIN42\" to create your team.",
                ((TextView) task.findViewById(R.id.tvNotify)).getText().toString());
        CircleCountDownView view = countDown(task);
        assertEquals(3, view.getElapsedTime());
        advance(1000);
        assertEquals(2, view.getElapsedTime());
        advance(1000);
        assertEquals(1, view.getElapsedTime());
        assertNoStart();
        assertEquals(0, mApp.getState());
        advance(1000);
        assertEquals("Task Complated...", ShadowToast.getTextOfLatestToast());
        assertBackHome(task);
    }

    /**
     * With no seconds stored the count starts at 15. After 14 s it shows 1 and nothing has
     * started; the fifteenth second reaches 0, toasts AdConfig.Messages.taskCompleted and goes
     * home. The extra 20 s checks that the finished timer never fires again.
     */
    @Test
    public void task5CountsDownFifteenSecondsWhenNoneStored() {
        Task5Activity task = Robolectric.setupActivity(Task5Activity.class);
        CircleCountDownView view = countDown(task);
        assertEquals(15, view.getElapsedTime());
        advance(14_000);
        assertEquals(1, view.getElapsedTime());
        assertNoStart();
        advance(1000);
        assertEquals(0, view.getElapsedTime());
        assertEquals(AdConfig.Messages.taskCompleted, ShadowToast.getTextOfLatestToast());
        assertBackHome(task);
        advance(20_000);
        assertNoStart();
    }

    /**
     * Online, back after 2 s of a running countdown toasts the impression warning and still goes
     * home. Over 20 more seconds the latest toast must stay the warning and nothing may start, so
     * the countdown must not complete after back. Offline, back shows its own new dialog, finishes
     * the task and starts nothing.
     */
    @Test
    public void backBeforeZeroWarnsAndGoesHomeOrOfflineJustCloses() {
        Task3Activity task = Robolectric.setupActivity(Task3Activity.class);
        advance(2000);
        task.onBackPressed();
        assertEquals("Impression task has not been view completely!!!",
                ShadowToast.getTextOfLatestToast());
        assertBackHome(task);
        advance(20_000);
        assertEquals("Impression task has not been view completely!!!",
                ShadowToast.getTextOfLatestToast());
        assertNoStart();

        goOffline();
        Task1Activity offlineTask = Robolectric.setupActivity(Task1Activity.class);
        AlertDialog createError = ShadowAlertDialog.getLatestAlertDialog();
        offlineTask.onBackPressed();
        AlertDialog backError = ShadowAlertDialog.getLatestAlertDialog();
        // assertNotSame proves that back built a new dialog instead of leaving the one shown
        // during creation as the latest.
        assertNotSame(createError, backError);
        assertTrue(backError.isShowing());
        assertTrue(offlineTask.isFinishing());
        assertNoStart();
    }

    /**
     * The online network info is captured before goOffline replaces it. Each task is created
     * offline and the network is restored before back is pressed. Back must still go home, so the
     * test requires connectivity to be checked at the moment back is pressed, not when the task
     * was created.
     */
    @Test
    public void openedOfflineThenBackOnlineBackStillGoesHome() {
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        for (Class<? extends Activity> type : Arrays.asList(Task1Activity.class, Task2Activity.class)) {
            goOffline();
            Activity task = Robolectric.setupActivity(type);
            shadowOf(connectivity()).setActiveNetworkInfo(online);
            task.onBackPressed();
            assertBackHome(task);
        }
    }

    /**
     * The task is destroyed in the middle of its countdown. 20 s later, which is past the 15 s
     * default, nothing may have started, so a destroyed task must not go home from its timer.
     */
    @Test
    public void aTaskClosedWhileCountingDownNeverGoesHomeLater() {
        Robolectric.buildActivity(Task1Activity.class).setup().pause().stop().destroy();
        advance(20_000);
        assertNoStart();
    }

    /**
     * There are three rounds of the video dialog. The positive button watches to the end and
     * toasts "MY Reward". The negative button closes early and toasts the failure text. A third
     * click still gets a new dialog that is showing, so the ad is reloaded after either ending.
     * Offline, the click shows the connection dialog instead.
     */
    @Test
    public void extraTaskRewardsAWholeVideoAndReloadsAfterEitherEnding() {
        // The ad dialog's message is the unit id, so setting it before setup lets the test check
        // which unit was shown.
        AdConfig.AdUnitIds.videoId = "video-unit";
        ExtraTaskActivity extra = Robolectric.setupActivity(ExtraTaskActivity.class);
        // The ad loads on a later main-looper turn, so the test waits once before the first click
        // can find it loaded.
        waitFor(() -> true);
        extra.findViewById(R.id.tvPlayVideo).performClick();
        AlertDialog video = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(video.isShowing());
        assertEquals("video-unit", shadowOf(video).getMessage().toString());
        video.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close covers both callbacks: the reward runs from the button,
        // and the close runs from the dismissal that follows.
        waitFor(() -> !video.isShowing());
        assertEquals("MY Reward", ShadowToast.getTextOfLatestToast());

        extra.findViewById(R.id.tvPlayVideo).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // Each click must produce a fresh dialog. That only happens if the ad was loaded again
        // after the previous dialog closed.
        assertNotSame(video, second);
        assertTrue(second.isShowing());
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !second.isShowing());
        assertEquals("Fail To Watch Video AD", ShadowToast.getTextOfLatestToast());

        extra.findViewById(R.id.tvPlayVideo).performClick();
        AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(second, third);
        assertTrue(third.isShowing());
        third.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !third.isShowing());

        goOffline();
        extra.findViewById(R.id.tvPlayVideo).performClick();
        assertEquals("Please check your internet connection and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * With no preference stored, the extra task paints tiled flip_b4. After that, both screens
     * that are already open must repaint on each change: 0 gives plain black and 2 gives tiled
     * flip_b2. The last check makes sure sameAs can tell drawables apart, so the flip_b2 match is
     * not a match with every bitmap.
     */
    @Test
    public void backgroundPreferenceRepaintsOpenScreens() {
        ExtraTaskActivity extra = Robolectric.setupActivity(ExtraTaskActivity.class);
        assertTiled(extra, R.drawable.flip_b4);
        Task2Activity task = Robolectric.setupActivity(Task2Activity.class);
        setBackground(0);
        assertBlack(extra);
        assertBlack(task);
        setBackground(2);
        assertTiled(extra, R.drawable.flip_b2);
        assertTiled(task, R.drawable.flip_b2);
        assertFalse(((BitmapDrawable) task.findViewById(R.id.glLayout).getBackground()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(task.getResources(), R.drawable.flip_b1)));
    }
}
