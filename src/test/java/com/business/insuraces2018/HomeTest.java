/*
 * Robolectric tests that drive HomeActivity through its stored home state, grid icons, drawer
 * rows, share, profile picture, task and policy lists, payout and points-transfer screens, the
 * lucky offer and back navigation. Each test builds a fresh activity through home(), which writes
 * the state into mApp before building, so the new screen opens on that state. The other helpers
 * return the fragment in a container, a bound drawer row, or the next started intent. Several
 * tests hold the lock on `server` so its reply arrives only after a screen has laid out or been
 * destroyed. AdConfig ids are static and set per test, and the Facebook banner id is reset after
 * each test.
 */
package com.business.insuraces2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.business.insuraces2018.activitys.*;
import com.business.insuraces2018.ads.BannerAdFragment;
import com.business.insuraces2018.fragments.TaskListFragment;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class HomeTest extends AppTest {

    /**
     * AdConfig fields are static and live across tests in one process, so a banner id left set
     * here would add a banner to later tests' screens.
     */
    @After
    public void clearFacebookBanner() {
        AdConfig.FacebookAdIds.bannerId = "";
    }

    /**
     * The state must be stored before buildActivity, because setup() runs create, start and resume
     * in one call. As the first test shows, "2" gives the icon grid, "1" the policy list and ""
     * the task list.
     */
    private static HomeActivity home(String state) {
        mApp.setHomeState(state);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }


    /**
     * Returns null when nothing has been added to the container, which is what grid state "2"
     * shows in R.id.containerHome.
     */
    private static Fragment shown(HomeActivity home, int container) {
        return home.getSupportFragmentManager().findFragmentById(container);
    }

    private static View menuRow(HomeActivity home, int position) {
        // Scrolling first is needed because a RecyclerView only binds holders for rows near the
        // viewport. The wait lets layout run, so the lookup after it is not null. Row 0 is the
        // header that shows the phone number and balance.
        RecyclerView list = home.findViewById(R.id.rvDrawerList);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row in the opened drawer; the drawer must slide shut, which it does as the window draws. */
    private static void tapInOpenDrawer(HomeActivity home, int position) {
        // The drawer is taken as the list's parent, so this only works while rvDrawerList is a
        // direct child of the DrawerLayout.
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.rvDrawerList).getParent();
        // Opening with animate=false makes the drawer open at once, so the tap lands on a row that
        // is already visible.
        drawer.openDrawer(GravityCompat.START, false);
        menuRow(home, position).performClick();
        // A 1x1 canvas is enough because only the draw pass matters, not the pixels. Twenty rounds
        // of 50 ms give the close animation one second of clock time to settle before the
        // assertion.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            advance(50);
            home.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static Intent nextIntent() {
        // The click may start the activity only after a background reply, so peek is polled
        // without consuming. getNext then removes the intent, so the next call sees the one after
        // it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }



    private static Bitmap picture(Activity a) {
        // The casts assume the profile ImageView holds a BitmapDrawable. Any other drawable makes
        // this throw ClassCastException.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivProfilePic)).getDrawable()).getBitmap();
    }

    @Test
    public void opensOnTheStoredStateWithUserDetailsAndBanner() {
        login();
        // The id is set before the activity is built so the banner fragment created during setup
        // carries it. The assertion on getAdUnitId below checks this.
        AdConfig.FacebookAdIds.bannerId = "fb-banner";
        HomeActivity grid = home("2");
        assertEquals(View.VISIBLE, grid.findViewById(R.id.rlButtonView).getVisibility());
        assertNull(shown(grid, R.id.containerHome));
        // All five header texts are joined with "|" into one string, so a failure shows every
        // field at once.
        assertEquals("User Name - Demo User|Reff. Code - DEMO01|Mo. No. - 9876543210|Total Coin - 1500|₹ 1500",
                text(grid, R.id.tvTitle) + "|" + text(grid, R.id.tvMyPin) + "|" + text(grid, R.id.tvMobileNumber)
                        + "|" + text(grid, R.id.tvCoin) + "|" + text(grid, R.id.tvHomeBalance));
        TextView coin = grid.findViewById(R.id.tvCoin);
        // A plain TextView's typeface stands for the default. The coin text must use a different
        // one, and it must be the same instance as the title's.
        assertNotEquals(new TextView(grid).getTypeface(), coin.getTypeface());
        assertSame(coin.getTypeface(), ((TextView) grid.findViewById(R.id.tvTitle)).getTypeface());
        assertEquals("Mo. No. 9876543210\nYour Balance Is ₹ 1500",
                ((TextView) menuRow(grid, 0).findViewById(R.id.tvRowText)).getText().toString());
        Fragment banner = shown(grid, R.id.myContainer_fbBanner);
        assertTrue(banner instanceof BannerAdFragment);
        // The banner view is not visible straight after setup, so the test waits for it rather
        // than asserting at once.
        waitFor(() -> banner.getView().getVisibility() == View.VISIBLE);
        assertEquals("fb-banner", ((AdView) banner.getView()).getAdUnitId());

        // The empty state hides the grid and puts the task list in the home container.
        HomeActivity tasks = home("");
        assertEquals(View.GONE, tasks.findViewById(R.id.rlButtonView).getVisibility());
        assertTrue(shown(tasks, R.id.containerHome) instanceof TaskListFragment);
        assertTrue(shown(home("1"), R.id.containerHome) instanceof InsurancePolicyFragment);

        // Offline, no banner fragment is added even in grid state, although the banner id is still
        // set.
        goOffline();
        assertNull(shown(home("2"), R.id.myContainer_fbBanner));
    }

    @Test
    public void gridIconsAndMenuRowsGoWhereHomeSendsThem() {
        login();
        // Known URLs are set before building so the ACTION_VIEW intents from the YouTube and
        // Facebook icons can be compared to them.
        AdConfig.youtubeId = "https://www.youtube.com/";
        AdConfig.facebookId = "https://www.facebook.com/";
        HomeActivity home = home("2");
        String store = "market://details?id=com.business.insuraces2018", youtube = AdConfig.youtubeId;
        // Each row holds a key, a target and an optional page. Keys under 100 are drawer
        // positions, and larger ones are view ids, because app resource ids are large ints. A
        // String target expects ACTION_VIEW with that data. A Class target expects an explicit
        // intent with CLEAR_TOP, and a third entry is the page MainActivity should open on, as
        // stored in mApp.
        Object[][] table = {
                {R.id.ivDetail105, MainActivity.class, 1}, {R.id.ivTodayWork, MainActivity.class, 2},
                {R.id.ivWallet, MainActivity.class, 3}, {R.id.ivRequest, MainActivity.class, 4},
                {R.id.ivHistory, MainActivity.class, 5}, {R.id.ivMyTeam105, MainActivity.class, 6},
                {R.id.ivTelegram105, MainActivity.class, 0}, {R.id.ivExtraTask, ExtraTaskActivity.class},
                {R.id.ivRequestCoin, RequestActivity.class}, {R.id.ivNotification105, Task1Activity.class},
                {R.id.ivAutoInsurance, InsuranceTypeActivity.class}, {R.id.ivPaytmLefafa105, LuckeyOfferActivity.class},
                {R.id.ivRateUs105, store}, {R.id.ivYoutube, youtube}, {R.id.ivFacebook, AdConfig.facebookId},
                {3, MainActivity.class, 1}, {4, RequestActivity.class}, {6, MainActivity.class, 6},
                {7, Task1Activity.class}, {9, store}, {11, youtube}};
        for (int i = 0; i < table.length; i++) {
            Object[] row = table[i];
            int key = (Integer) row[0];
            // Resetting to -1 before each tap proves the tap itself stored the page, not an
            // earlier row.
            mApp.setCurrentPage(-1);
            (key < 100 ? menuRow(home, key) : home.findViewById(key)).performClick();
            Intent started = nextIntent();
            // The row index in each message tells which table entry failed.
            String where = "table row " + i;
            if (row[1] instanceof String) {
                assertEquals(where, Intent.ACTION_VIEW, started.getAction());
                assertEquals(where, row[1], started.getDataString());
            } else {
                assertEquals(where, ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
                assertTrue(where, (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                if (row.length > 2) assertEquals(where, row[2], mApp.getCurrentPage());
            }
        }

        View grid = home.findViewById(R.id.rlButtonView);
        // Drawer row 1 swaps in the policies, stores state "1" and hides the grid. Back then
        // restores the grid before the next tap.
        tapInOpenDrawer(home, 1);
        waitFor(() -> shown(home, R.id.containerHome) instanceof InsurancePolicyFragment);
        assertEquals("1", mApp.getHomeState());
        assertEquals(View.GONE, grid.getVisibility());
        home.onBackPressed();
        // Drawer row 2 swaps in the task list and stores the empty state.
        tapInOpenDrawer(home, 2);
        waitFor(() -> shown(home, R.id.containerHome) instanceof TaskListFragment);
        assertEquals("", mApp.getHomeState());
        assertEquals(View.GONE, grid.getVisibility());
        home.onBackPressed();
        // The task icon on the grid also replaces the grid in place rather than starting an
        // activity, so the grid is hidden again.
        home.findViewById(R.id.ivTask105).performClick();
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void shareSendsTheServersMessageOrReportsSessionAndConnection() {
        login();
        HomeActivity home = home("2");
        home.findViewById(R.id.ivShare).performClick();
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text comes from the reply and embeds the user's referral code DEMO01. The
        // chooser wraps an ACTION_SEND intent carrying it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Earn coins every day with Insurance 2018! Join with my referral code DEMO01: "));

        // An unknown user id makes the next request answer with session expiry. Drawer row 8
        // triggers the share request, which now shows the session dialog.
        mApp.setUserId("999");
        menuRow(home, 8).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AppUtils.SessionExpiredDialog);
        assertEquals("Your session has expired. Please log in again.", message());

        goOffline();
        // Offline, the refer-and-earn icon shows the no-connection dialog and starts no activity.
        home.findViewById(R.id.ivRafferAndEarn).performClick();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void profilePictureNeedsTheCameraAndIsStoredAndRestored() {
        HomeActivity home = home("2");
        // The returned runnable is kept and run later to give the permissions back before the
        // result is delivered.
        Runnable grant = withoutPermissions(home);
        home.findViewById(R.id.ivProfilePic).performClick();
        // Without CAMERA the tap only shows a toast and asks for that single permission.
        assertEquals("Camera Permission error 1", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        grant.run();
        // Robolectric does not deliver permission results by itself, so the result is passed in by
        // hand. The picker dialog then shows at once, and it is dismissed so the next tap opens a
        // fresh one.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered.isShowing());
        offered.dismiss();
        home.findViewById(R.id.ivProfilePic).performClick();
        // The item order matters: item 0 starts the camera and item 1 the gallery, which the later
        // performItemClick calls rely on.
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < options.getAdapter().getCount(); i++) items.append(options.getAdapter().getItem(i)).append('|');
        assertEquals("Take Photo|Choose From Gallery|Cancel|", items.toString());
        shadowOf(options).performItemClick(0);
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // A 40x30 red bitmap in the "data" extra is how ACTION_IMAGE_CAPTURE returns a thumbnail.
        // The stored Base64 decodes back to width 40, the view shows red, and a new activity
        // restores height 30 from mApp.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(40, home.decodeBase64Image(mApp.getProfileImage()).getWidth());
        assertEquals(Color.RED, picture(home).getPixel(5, 5));
        assertEquals(30, picture(home("2")).getHeight());

        // A picked image whose provider gives no file path is stored and shown all the same.
        home.findViewById(R.id.ivProfilePic).performClick();
        shadowOf(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20x10 PNG is registered under the content Uri, so the content resolver can open the
        // stream even though no file path exists.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        String camera = mApp.getProfileImage();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotEquals(camera, mApp.getProfileImage());
        // A height other than 30 shows the picked image replaced the camera picture in both
        // storage and view.
        assertNotEquals(30, picture(home).getHeight());
    }

    @Test
    public void taskListOpensAnOpenTaskAndRefusesADoneOne() {
        login();
        HomeActivity home = home("");
        // The list is filled only after the reply brings six task names into mApp.
        waitFor(() -> mApp.taskNames.size() == 6);
        View root = shown(home, R.id.containerHome).getView();
        for (int id : new int[]{R.id.ivTask1, R.id.ivTask2, R.id.ivTask3, R.id.ivTask4, R.id.ivTask5, R.id.ivTask6}) {
            assertTrue(root.findViewById(id).hasOnClickListeners());
        }
        root.findViewById(R.id.ivTask1).performClick();
        // Task 1 is already done in the reply data, so the tap gives only this toast, spelled as
        // the app spells it, and starts nothing.
        assertEquals("Task 1 has been complited!!! Try upto next day.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // An open task stores its name, its theme "3" and page 2, then starts MainActivity.
        root.findViewById(R.id.ivTask3).performClick();
        assertEquals("Task 3", mApp.getTaskName());
        assertEquals("3", mApp.getTaskTheme());
        assertEquals(2, mApp.getCurrentPage());
        nextStarted(MainActivity.class);
    }

    @Test
    public void taskListTapOnAnUnlistedTaskDoesNothing() {
        // With only two tasks listed, the third icon has no task behind it, and tapping it starts
        // nothing.
        server.taskCount = 2;
        login();
        HomeActivity home = home("");
        waitFor(() -> mApp.taskNames.size() == 2);
        shown(home, R.id.containerHome).getView().findViewById(R.id.ivTask3).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void taskListLeftBeforeItsReplyDropsTheReply() {
        // The unknown user id makes the task list's request fail with session expiry, so its reply
        // is an error.
        mApp.setUserId("999");
        HomeActivity home = home("2");
        // The drawer row is fetched while the grid is still up. The view stays usable after the
        // task list replaces the grid.
        View policies = menuRow(home, 1);
        home.findViewById(R.id.ivTask105).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // The policies replace the task list before the list's reply can arrive.
        policies.performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // The expired-session reply still shows its dialog, but the container keeps the policies,
        // so the reply for the list that was left does not bring it back.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AppUtils.SessionExpiredDialog);
        assertTrue(shown(home, R.id.containerHome) instanceof InsurancePolicyFragment);
    }

    @Test
    public void policiesListFromServerAndOpenTheTappedOne() {
        login();
        final HomeActivity home;
        // The stand-in answers under its own lock, so holding it keeps the reply back until the
        // list has been laid out empty, as on a device.
        synchronized (server) {
            // The activity is built while the lock is held, so the policy list has already laid
            // out empty when the reply comes.
            home = home("1");
        }
        waitFor(() -> shown(home, R.id.containerHome).getView() != null);
        RecyclerView list = shown(home, R.id.containerHome).getView().findViewById(R.id.rcvInsurancePolicy);
        // The test waits until row 1 is bound; the reply holds five policies.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) first.findViewById(R.id.tvRowText)).getText().toString().startsWith("Term Life Insurance"));

        // Tapping the second row opens ReadPolicyActivity showing that policy's title and answer.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ReadPolicyActivity read = follow(ReadPolicyActivity.class);
        assertEquals("Health Insurance", text(read, R.id.tvPolicyTitle));
        assertTrue(text(read, R.id.tvPolicyAnswer).startsWith("Covers hospital bills"));
    }

    private static RequestActivity openRequest(HomeActivity home) {
        home.findViewById(R.id.ivReedeem105).performClick();
        RequestActivity request = follow(RequestActivity.class);
        // The send button is not there right after the activity is followed, so the test waits for
        // it before returning.
        waitFor(() -> request.findViewById(R.id.sendreq) != null);
        return request;
    }

    @Test
    public void payoutRequestChecksAmountAndShowsNewBalance() {
        login();
        HomeActivity home = home("2");
        RequestActivity request = openRequest(home);
        EditText amount = request.findViewById(R.id.amtedit_login);
        View send = request.findViewById(R.id.sendreq);
        assertEquals("9876543210", text(request, R.id.mobedit_paytm));
        assertEquals("₹ 1500", text(request, R.id.avlblnc));
        send.performClick();
        assertEquals("Please enter your amount...", ShadowToast.getTextOfLatestToast());
        // A ten-digit amount gets the same toast as an empty field. The count of 2 proves a second
        // toast was shown, not the first one still on screen.
        amount.setText("9876543210");
        send.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please enter your amount...", ShadowToast.getTextOfLatestToast());

        // 1500 − 200 leaves 1300. The request screen shows "₹ 1300", the home screen shows the
        // bare number, and the field is cleared.
        amount.setText("200");
        send.performClick();
        waitFor(() -> mApp.getBalance().equals("1300"));
        assertEquals("₹ 1300", text(request, R.id.avlblnc));
        assertEquals("1300", text(home, R.id.tvHomeBalance));
        assertEquals("", amount.getText().toString());
        assertEquals("Your Paytm request of 200 coins is received.", message());

        // 5000 is more than 1300, so the refusal message appears and the typed amount stays in the
        // field.
        amount.setText("5000");
        send.performClick();
        waitFor(() -> message().startsWith("Not enough"));
        assertEquals("Not enough coins. Your balance is 1300.", message());
        assertEquals("5000", amount.getText().toString());
    }

    @Test
    public void payoutRequestLeftBeforeItsReplyKeepsTheNewBalance() {
        login();
        HomeActivity home = home("2");
        home.findViewById(R.id.ivReedeem105).performClick();
        // The started intent is built through a controller, so this screen can be paused, stopped
        // and destroyed by hand.
        ActivityController<RequestActivity> left = Robolectric.buildActivity(RequestActivity.class, nextStarted(RequestActivity.class)).setup();
        waitFor(() -> left.get().findViewById(R.id.sendreq) != null);
        ((EditText) left.get().findViewById(R.id.amtedit_login)).setText("200");
        // The stand-in answers under its own lock: the reply comes after the screen is gone.
        synchronized (server) {
            left.get().findViewById(R.id.sendreq).performClick();
            // The screen is destroyed inside the lock, before the reply can arrive.
            left.pause().stop().destroy();
        }
        // The reply still lowers the balance from 1500 to 1300, and the home screen shows it.
        waitFor(() -> mApp.getBalance().equals("1300"));
        assertEquals("1300", text(home, R.id.tvHomeBalance));
    }

    @Test
    public void pointsTransferPreviewsChecksAndLowersTheBalance() {
        login();
        // With no charge stored, the screen has to fetch its settings, and that reply is held back
        // by the lock below.
        AdConfig.BalanceRequestData.charge = null;
        final NotUseBalanceRequestActivity transfer;
        // Typing before the first settings reply (held back under the stand-in's lock) is ignored.
        synchronized (server) {
            openRequest(home("2")).findViewById(R.id.btnTransferPoints).performClick();
            transfer = follow(NotUseBalanceRequestActivity.class);
            ((EditText) transfer.findViewById(R.id.etPaytmPaisa)).setText("600");
        }
        // Once the reply arrives, the charge is 2 % and 100 points make 1 rupee.
        waitFor(() -> text(transfer, R.id.tvTransferCharge).equals("Transaction Charge are 2 %"));
        assertEquals("1 Rupee = 100 Points", text(transfer, R.id.tvRupeeToPaisa));
        assertEquals("1500", text(transfer, R.id.tvBalance));

        EditText points = transfer.findViewById(R.id.etPaytmPaisa);
        View submit = transfer.findViewById(R.id.btnSubmitPaisa);
        // 2500 points / 100 = 25.0 rupees; 2 % of 25 = 0.5; 25 − 0.5 = 24.5.
        points.setText("2500");
        assertEquals("2500 Points = 25.0 Rupee", text(transfer, R.id.tvPaisaToRupee));
        assertEquals("Final charges are 0.5 Rupee", text(transfer, R.id.tvFinalCharge));
        assertEquals("Final Amount are 24.5 Rupee", text(transfer, R.id.tvFinalAmount));

        // Each pair holds an input and its refusal message. Empty input is refused, 499 is under
        // the 500 minimum, and 1501 is over the 1500 balance. 9876543210 is beyond int range and
        // gets the same message as empty.
        String[][] refused = {{"", "Please enter Paytm paisa!!!"}, {"499", "Minimum Transfer Points is 500"},
                {"1501", "You available Balance is 1500"}, {"9876543210", "Please enter Paytm paisa!!!"}};
        for (String[] c : refused) {
            points.setText(c[0]);
            submit.performClick();
            assertEquals(c[1], message());
        }
        // 1500 − 600 = 900. The next request for 1000 is then refused against the new balance of
        // 900.
        points.setText("600");
        submit.performClick();
        waitFor(() -> mApp.getBalance().equals("900"));
        assertEquals("900", text(transfer, R.id.tvBalance));
        assertEquals("Your transfer of 600 points to Paytm is requested.", message());
        points.setText("1000");
        submit.performClick();
        assertEquals("You available Balance is 900", message());
    }

    @Test
    public void luckyOfferShowsTheSplashOfferAndSharesIt() {
        login();
        // Only the splash's create step runs, and its rotating animation is cleared. The wait
        // shows that this is enough to load the share link into mApp.
        Robolectric.buildActivity(SplashScreenActivity.class).create().get().findViewById(R.id.ivRotate).clearAnimation();
        waitFor(() -> !mApp.getShareLink().isEmpty());
        // Activities the splash started are dropped, so follow() sees the offer screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home("2").findViewById(R.id.ivPaytmLefafa105).performClick();
        LuckeyOfferActivity offer = follow(LuckeyOfferActivity.class);
        assertEquals("Activate", text(offer, R.id.tvOfferStatus));
        assertTrue(text(offer, R.id.tvOfferMessage).startsWith("Offer will be activate on 04:00 P.M"));

        // The offer share sends a fixed subject and a body holding the referral link and the
        // hashtag.
        offer.findViewById(R.id.btnShareOffer).performClick();
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Paytm Lifafa", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Crypto has sent you a Lucky Lifafa. Claim your lucky lifafa now."));
        assertTrue(body.contains(mApp.getReferralLink()) && body.contains("#LuckyLifafa"));
    }

    @Test
    public void backReturnsFromAFragmentToTheGridThenToStart() {
        HomeActivity home = home("1");
        // Back from the policies returns to the grid, stores "2" and starts nothing.
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlButtonView).getVisibility());
        assertEquals("2", mApp.getHomeState());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Back from the grid leaves for StartActivity with CLEAR_TOP.
        home.onBackPressed();
        assertTrue((nextStarted(StartActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
