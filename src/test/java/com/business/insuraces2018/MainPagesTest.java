/*
 * Robolectric tests for MainActivity's seven pages. The page is picked by mApp's current page and
 * switched by bottom tabs, the overflow menu and the side bar. open() stores the page before
 * building, and assertPage idles the main looper, then checks the toolbar title and the fragment
 * class in R.id.myContainer against TITLES and PAGES, both indexed by page number. Every test
 * starts logged in, and the static native ad id is cleared after each. Other tests cover share and
 * social links, join-us, the spin game, list pages filled from replies, balance requests,
 * expired-session and offline dialogs, and the app bar offset listener.
 */
package com.business.insuraces2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.business.insuraces2018.activitys.*;
import com.business.insuraces2018.ads.NativeAdFragment;
import com.business.insuraces2018.appbar.AppBarOffsetListener;
import com.business.insuraces2018.fragments.JoinLinkFragment;
import com.business.insuraces2018.utils.AdConfig;
import com.business.insuraces2018.utils.AppUtils;
import com.business.insuraces2018.utils.mApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainPagesTest extends AppTest {
    /**
     * Indexed by page number 0–6. Page 3 opened directly shows "Wallet", but a tap onto it shows
     * "My Pocket" (see tap).
     */
    private static final String[] TITLES = {"Join Us Now", "Details", "Today Task", "Wallet", "Balance Request",
            "Balance History", "My Team"};
    /**
     * Same indexing as TITLES: the fragment class expected in R.id.myContainer for each page.
     */
    private static final Class<?>[] PAGES = {JoinLinkFragment.class, FaqDetailsFragment.class, MyTaskFragment.class,
            WalletFragment.class, CashBackCoinOfferFragment.class, BalanceHistoryFragment.class, MyTeamFragment.class};
    /**
     * The message shown by every no-internet dialog that the last sessions test counts and reads.
     */
    private static final String NO_INTERNET = "Please check your internet connection and try again.";

    @Before
    public void logIn() {
        login();
    }

    @After
    public void clearNativeId() {
        AdConfig.FacebookAdIds.nativeId = "";
    }

    private static MainActivity open(int page) {
        // The page must be stored before setup() runs create, so the activity opens on it.
        mApp.setCurrentPage(page);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as fragment transactions that a tap
        // posts, so assertions see the new page.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Every text under the view, each followed by a newline. */
    private static String texts(View view) {
        // Depth-first in child order: a TextView gives its text plus a newline, a ViewGroup joins
        // its children, and any other view gives "". For example, "A" followed by a group holding
        // "B" yields "A\nB\n".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void assertPage(MainActivity main, int page, String title) {
        idle();
        assertEquals(title, text(main, R.id.tvTitleToolbar));
        assertEquals(PAGES[page], main.getSupportFragmentManager().findFragmentById(R.id.myContainer).getClass());
    }

    /** Checks the page is stored by the tap itself: Today Task's TaskFragment stores 0 once it opens. */
    private static void tap(MainActivity main, View view, int page) {
        view.performClick();
        assertEquals(page, mApp.getCurrentPage());
        // Page 3 reached by a tap shows "My Pocket" in the toolbar rather than its opening title.
        assertPage(main, page, page == 3 ? "My Pocket" : TITLES[page]);
    }

    private static RecyclerView listWithRows(MainActivity main, int id) {
        // Lists fill only after their reply, so the test waits until the view exists and has laid
        // out at least one row.
        waitFor(() -> main.findViewById(id) != null && ((RecyclerView) main.findViewById(id)).getChildCount() > 0);
        return main.findViewById(id);
    }

    private static Rect onScreen(View view) {
        // Screen coordinates let the tests compare views that sit in different parents.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static Intent nextIntent() {
        // Consumes the intent and returns null when nothing was started, which the tests use to
        // assert no launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }


    /** Taps the view and says YES to the dialog it shows; returns the dialog's message. */
    private static String confirm(View view) {
        view.performClick();
        // The message is read before YES is pressed, because pressing changes which dialog is
        // latest. idle() runs the work the button posts.
        String asked = message();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return asked;
    }

    private static boolean sessionExpired() {
        // True only for the session dialog with exactly this message, so an unrelated dialog never
        // ends the wait.
        return ShadowAlertDialog.getLatestAlertDialog() instanceof AppUtils.SessionExpiredDialog
                && "Your session has expired. Please log in again.".equals(message());
    }


    @Test
    public void opensOnTheStoredPageWithItsTitle() {
        for (int page = 0; page < 7; page++) {
            assertPage(open(page), page, TITLES[page]);
        }
    }

    @Test
    public void everyBottomTabOpensAndStoresItsPage() {
        MainActivity main = open(0);
        ViewGroup tabs = main.findViewById(R.id.ntb_sample_5);
        // Tab i opens pages[i], because the tab order differs from page numbering. Reopening from
        // the stored page afterwards shows the last tab's page 5 survived in mApp.
        int[] pages = {0, 2, 1, 3, 6, 4, 5};
        for (int i = 0; i < 7; i++) {
            tap(main, tabs.getChildAt(i), pages[i]);
        }
        assertPage(open(mApp.getCurrentPage()), 5, "Balance History");
    }

    @Test
    public void everyMenuItemOpensAndStoresItsPage() {
        MainActivity main = open(5);
        ViewGroup bar = main.findViewById(R.id.fluent_app_bar);
        int[] ids = {R.id.menu_task, R.id.menu_wallet, R.id.menu_request, R.id.menu_history, R.id.menu1_details,
                R.id.menu1_team, R.id.menu1_joinus};
        int[] pages = {2, 3, 4, 5, 1, 6, 0};
        // All menu items share one parent, whose visibility tells whether the menu is open.
        View items = (View) bar.findViewWithTag(R.id.menu_task).getParent();
        for (int i = 0; i < ids.length; i++) {
            // Child 0 of the app bar opens the menu, and picking an item closes it again.
            bar.getChildAt(0).performClick();
            assertEquals(View.VISIBLE, items.getVisibility());
            tap(main, bar.findViewWithTag(ids[i]), pages[i]);
            assertEquals(View.GONE, items.getVisibility());
        }
    }

    @Test
    public void sideBarAndMenuShareRateAndOpenFacebookAndYoutube() {
        MainActivity main = open(0);
        ViewGroup side = main.findViewById(R.id.ntb_vertical);
        View bar = main.findViewById(R.id.fluent_app_bar);
        // Before this test sets the links, the side bar's Facebook item and the menu's YouTube
        // item start nothing.
        side.getChildAt(2).performClick();
        bar.findViewWithTag(R.id.menu1_youtube).performClick();
        assertNull(nextIntent());
        AdConfig.facebookId = "https://www.facebook.com/insurance";
        AdConfig.youtubeId = "https://www.youtube.com/insurance";
        // Items 1–3 of each source map in order to rate, Facebook and YouTube. Item 0 is share,
        // which waits for a reply before starting its chooser.
        String[] links = {"market://details?id=com.business.insuraces2018", AdConfig.facebookId, AdConfig.youtubeId};
        View[][] sources = {{side.getChildAt(0), side.getChildAt(1), side.getChildAt(2), side.getChildAt(3)},
                {bar.findViewWithTag(R.id.menu1_share), bar.findViewWithTag(R.id.menu1_rating),
                        bar.findViewWithTag(R.id.menu1_facebook), bar.findViewWithTag(R.id.menu1_youtube)}};
        for (View[] items : sources) {
            items[0].performClick();
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent chooser = nextIntent();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code DEMO01"));
            for (int i = 0; i < 3; i++) {
                items[i + 1].performClick();
                Intent view = nextIntent();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(links[i], view.getDataString());
            }
        }
    }

    @Test
    public void logoutAndPlayGameStartTheirScreens() {
        MainActivity main = open(0);
        main.findViewById(R.id.tvPlayGame).performClick();
        // The exact flag set is compared, so any extra flag would fail.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                nextStarted(PlayGameActivity.class).getFlags());
        main.findViewById(R.id.tvLogout).performClick();
        nextStarted(LoginActivity.class);
        // Logout clears the logged-in flag and finishes this activity, besides opening login.
        assertFalse(mApp.isLoggedIn());
        assertTrue(main.isFinishing());
    }

    @Test
    public void joinUsShowsTheUserAndOpensTheJoinLink() {
        mApp.setJoinDescription("Join our Telegram channel.");
        mApp.setJoinLink("https://t.me/insurance");
        MainActivity main = open(0);
        assertEquals("Name : Demo User", text(main, R.id.tvTitle));
        assertEquals("PIN No : DEMO01", text(main, R.id.tvMyPin));
        assertEquals("Mo. No : 9876543210", text(main, R.id.tvMobileNumber));
        assertEquals("Join our Telegram channel.", text(main, R.id.tvJoinDesc));
        // The page container ends above the app bar at the bottom, so the bar covers none of the
        // page.
        assertTrue(onScreen(main.findViewById(R.id.myContainer)).bottom <= onScreen(main.findViewById(R.id.fluent_app_bar)).top);

        View link = main.findViewById(R.id.tvJoinLink);
        link.performClick();
        // Without the Telegram package, the link opens its Play Store page. Once installed, the
        // join link opens. The join link "null" starts nothing and only toasts.
        assertEquals("https://play.google.com/store/apps/details?id=org.telegram.messenger", nextIntent().getDataString());
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(main.getPackageManager()).installPackage(telegram);
        link.performClick();
        assertEquals("https://t.me/insurance", nextIntent().getDataString());
        mApp.setJoinLink("null");
        link.performClick();
        assertNull(nextIntent());
        assertEquals("Have a Good Day!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinUsAsksForTheCameraAndOffersThePickerOnceGranted() {
        MainActivity main = open(0);
        // As on the home screen, the first tap without CAMERA only toasts and requests the
        // permission, and granting it shows the picker.
        Runnable grant = withoutPermissions(main);
        main.findViewById(R.id.ivProfilePic).performClick();
        assertEquals("Camera Permission error 1", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", asked.requestedPermissions[0]);

        grant.run();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void joinUsKeepsAGalleryPictureThatHasNoFilePath() {
        // The fragment's result for request code 2 is fed directly with a content Uri that has no
        // file behind it. A picture is still stored.
        open(0).getSupportFragmentManager().findFragmentById(R.id.myContainer).onActivityResult(2, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertFalse(mApp.getProfileImage().isEmpty());
    }

    @Test
    public void spinGameTellsTheSegmentTheWheelStopsOn() {
        open(0).findViewById(R.id.ivSpinGame).performClick();
        SpinGameActivity spin = follow(SpinGameActivity.class);
        spin.findViewById(R.id.btnSpin).performClick();
        // The result text appears only after the wheel stops, so the test waits for it. The text
        // must name one of the spin_items segments, match the toast and re-enable the button.
        waitFor(() -> text(spin, R.id.tvSpinResult).length() > 0);
        String told = text(spin, R.id.tvSpinResult);
        String segment = told.replace("The wheel stopped on: ", "");
        assertTrue(told, Arrays.asList(spin.getResources().getStringArray(R.array.spin_items)).contains(segment));
        assertEquals(told, ShadowToast.getTextOfLatestToast());
        assertTrue(spin.findViewById(R.id.btnSpin).isEnabled());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void detailsListsTheServersQuestions() {
        String rows = texts(listWithRows(open(1), R.id.rcvMyFAQ));
        for (String title : new String[]{"How do I earn coins?", "When can I redeem?", "How does the referral work?",
                "Why did my task not count?"}) {
            assertTrue(rows, rows.contains(title + "\n"));
        }
    }

    @Test
    public void walletShowsTheServersValuesAndTheNativeAd() {
        AdConfig.FacebookAdIds.nativeId = "native-1";
        MainActivity main;
        // The lock keeps the reply back, so the progress dialog is still showing when checked. The
        // wait then shows the reply closes it.
        synchronized (server) {
            main = open(3);
            assertTrue(AppUtils.progressDialog.isShowing());
        }
        waitFor(() -> !AppUtils.progressDialog.isShowing());
        // The page's texts appear in view order, ending with the ad label. The trailing "" gives
        // the final newline.
        assertEquals(String.join("\n", "Balance: ", "1500", "Total Credit", "2000", "My Credit", "900", "Welcome Coin",
                "500", "Friend Credit :- 200", "Install Credit :- 200", "Referral Credit :- 200",
                "Pending Withdrawal :- 0", "Total Withdrawal :- 500", "Ad: native-1", ""),
                texts(main.findViewById(R.id.myContainer)));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.myContainer_fbNative) instanceof NativeAdFragment);
    }

    @Test
    public void balanceRequestSendsWhatTheBalanceCovers() {
        MainActivity main = open(4);
        RecyclerView vouchers = listWithRows(main, R.id.recyclerView);
        assertTrue(texts(vouchers).contains("Amazon Pay\n"));
        Spinner amount = main.findViewById(R.id.spinAmount);
        Spinner type = main.findViewById(R.id.spinPaymentType);
        assertEquals(4, amount.getCount());
        View button = main.findViewById(R.id.btnPaymentRequest);

        // The first of the four amounts is ₹ 4 for 500 coins, so 1500 − 500 leaves 1000, and the
        // static balance view shows it.
        assertTrue(confirm(button).startsWith("Hey Demo User, Can you reedim \u20B9 4 amount as at "));
        waitFor(() -> "1000".equals(mApp.getBalance()));
        assertEquals("Your Paytm request of 500 coins is received. You will get 4.", message());
        assertEquals("1000", MainActivity.balanceView.getText().toString());

        // Choosing amount 3 also switches the type to Flipkart and the price to $ 18. That request
        // is refused and the balance stays 1000.
        amount.setSelection(3);
        idle();
        assertEquals("Flipkart", type.getSelectedItem());
        assertTrue(confirm(button).contains("$ 18 amount"));
        assertTrue(message().startsWith("- Not enough money in your account!!!"));
        assertEquals("1000", mApp.getBalance());

        // Voucher row 1 (Amazon Pay) offers all 1000 coins. Accepting it leaves 0 and reports 9 in
        // return.
        assertTrue(confirm(vouchers.getChildAt(1)).startsWith("Hey Demo User, you have 1000 coins"));
        waitFor(() -> "0".equals(mApp.getBalance()));
        assertEquals("Your Amazon Pay request of 1000 coins is received. You will get 9.", message());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void balanceRequestHeaderCollapsesTheAvatarAndBalanceIntoItsBar() {
        View page = open(4).getSupportFragmentManager().findFragmentById(R.id.myContainer).getView();
        ((AppBarLayout) page.findViewById(R.id.app_bar)).setExpanded(false, false);
        idle();
        Rect bar = onScreen(page.findViewById(R.id.toolbar));
        Rect avatar = onScreen(page.findViewById(R.id.imageView_avatar));
        Rect balance = onScreen(page.findViewById(R.id.tvMyBalance));
        assertTrue(bar + " " + avatar + " " + balance, bar.contains(avatar) && bar.contains(balance));
        assertFalse(Rect.intersects(avatar, balance));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void balanceHistoryListsTheRequestJustMade() {
        MainActivity main = open(4);
        listWithRows(main, R.id.recyclerView);
        confirm(main.findViewById(R.id.btnPaymentRequest));
        waitFor(() -> "1000".equals(mApp.getBalance()));
        ((ViewGroup) main.findViewById(R.id.ntb_sample_5)).getChildAt(6).performClick();
        RecyclerView history = listWithRows(main, R.id.rcvBalanceHistory);
        waitFor(() -> history.getChildCount() == 2);
        assertEquals("1000", text(main, R.id.tvBalance));
        assertTrue(texts(history.getChildAt(0)).startsWith("Paytm voucher\n\u20B9 500\nPending\n"));
        assertTrue(texts(history.getChildAt(1)).startsWith("Paytm payout\n\u20B9 500\nPaid\n"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void myTeamShowsTheMembersWhoJoinedWithTheUsersCode() {
        MainActivity main = open(6);
        String rows = texts(listWithRows(main, R.id.rcvMyFAQ));
        // Only the two members who joined with DEMO01 are listed; Meera is not.
        assertEquals("2 friends joined with your code DEMO01.", text(main, R.id.tvMyteaMessage));
        assertTrue(rows, rows.contains("Name: Asha") && rows.contains("Name: Ravi") && !rows.contains("Meera"));
    }

    @Test
    public void listPagesAndShareTellAnExpiredSessionOrNoInternet() {
        // An unknown user id makes each list page's request fail. The dialogs are reset between
        // pages, so each wait needs a fresh session dialog.
        mApp.setUserId("99");
        MainActivity main = null;
        for (int page : new int[]{1, 3, 5, 6}) {
            main = open(page);
            waitFor(MainPagesTest::sessionExpired);
            ShadowAlertDialog.reset();
        }
        ((ViewGroup) main.findViewById(R.id.ntb_vertical)).getChildAt(0).performClick();
        waitFor(MainPagesTest::sessionExpired);

        goOffline();
        ShadowDialog.reset();
        // Opening page 5 offline shows exactly two no-internet dialogs. The menu share and page
        // 4's request button each show it once more.
        main = open(5);
        assertEquals(2, ShadowDialog.getShownDialogs().stream()
                .filter(d -> NO_INTERNET.equals(shadowOf((AlertDialog) d).getMessage().toString())).count());
        ShadowAlertDialog.reset();
        main.findViewById(R.id.fluent_app_bar).findViewWithTag(R.id.menu1_share).performClick();
        assertEquals(NO_INTERNET, message());
        ShadowAlertDialog.reset();
        open(4).findViewById(R.id.btnPaymentRequest).performClick();
        assertEquals(NO_INTERNET, message());
    }

    @Test
    public void appBarOffsetsMapToExpandedCollapsedOrIdle() {
        MainActivity main = open(4);
        AppBarLayout appBar = main.findViewById(R.id.app_bar);
        int range = appBar.getTotalScrollRange();
        assertTrue(range > 0);
        List<String> calls = new ArrayList<>();
        AppBarOffsetListener listener = new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, HeaderState state) {
                calls.add(state.name());
            }

            @Override
            public void onScrollOffset(HeaderState state, float offset) {
                calls.add(state + " " + offset);
            }
        };
        // Eight offsets produce nine calls, pairing state changes with offset fractions. For
        // example, −range/2 reports 0.5 and −range/4 reports 0.25, both computed with the same
        // integer division so an odd range still matches.
        for (int offset : new int[]{0, 0, -range / 2, -range / 2, -range, -range, -range / 4, 0}) {
            listener.onOffsetChanged(appBar, offset);
        }
        assertEquals(Arrays.asList("EXPANDED", "IDLE", "IDLE " + (range / 2) / (float) range, "COLLAPSED",
                "COLLAPSED 1.0", "IDLE", "IDLE " + (range / 4) / (float) range, "EXPANDED", "EXPANDED 0.0"), calls);

        // Once fully collapsed, the avatar shrinks to 32 dp wide and the balance text takes the
        // toolbar title's size.
        appBar.setExpanded(false, false);
        idle();
        assertEquals(Math.round(AppUtils.dpToPx(32f, main)), main.findViewById(R.id.imageView_avatar).getLayoutParams().width);
        assertEquals(((TextView) main.findViewById(R.id.toolbar_title)).getTextSize(),
                ((TextView) main.findViewById(R.id.tvMyBalance)).getTextSize(), 0.01f);
    }
}
