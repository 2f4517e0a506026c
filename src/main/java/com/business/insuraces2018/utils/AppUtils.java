/*
 * Static helpers shared by the screens: a connectivity check, alert dialogs for a missing
 * connection and for plain messages, a loading dialog, package and display lookups, and the
 * session-expired dialog. Many methods are aliases that forward to one implementation, so a change
 * to that implementation reaches every alias.
 */
package com.business.insuraces2018.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.business.insuraces2018.activitys.LoginActivity;

/**
 * Shared helpers of the screens: connectivity, the no-connection notice, messages, the loader,
 * sizes, and the dialog shown when the server says the session has expired.
 */
public class AppUtils {
    /**
     * Each showLoader call overwrites this reference, so code that dismisses the loader through it
     * reaches only the newest one.
     */
    public static ProgressDialog progressDialog;
    /**
     * Process-wide flag, written through setBannerAdShown.
     */
    public static boolean bannerAdShown;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * isConnected and isOnline are both aliases of isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * A null listener means OK just closes the dialog. The five show methods below all open this
     * same dialog.
     */
    public static void showNoInternetDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showConnectionError(Activity activity) {
        showNoInternetDialog(activity);
    }

    public static void showNoConnection(Activity activity) {
        showNoInternetDialog(activity);
    }

    public static void showNoInternet(Activity activity) {
        showNoInternetDialog(activity);
    }

    public static void showNoInternetMessage(Activity activity) {
        showNoInternetDialog(activity);
    }

    public static void showNetworkDialog(Activity activity) {
        showNoInternetDialog(activity);
    }

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showMessageDialog(Activity activity, String message) {
        showMessage(activity, message);
    }

    /**
     * cancelable decides whether the back key can dismiss the loader.
     */
    public static void showLoader(Activity activity, boolean cancelable) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /** The manifest's versionCode, as the server compares it. */
    public static String getVersionCode(Context context) {
        try {
            // Returns versionCode as a decimal string such as "12"; a failed lookup gives "".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    public static float dpToPx(float dp, Activity activity) {
        // Example: 16 dp at density 3 gives 48 pixels.
        return dp * getDisplayMetrics(activity).density;
    }

    public static float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setBannerAdShown(Activity activity, boolean shown) {
        bannerAdShown = shown;
    }

    /**
     * Shows the server's message. Its button logs the user out and opens the login screen.
     */
    public static class SessionExpiredDialog extends AlertDialog {

        public SessionExpiredDialog(final Activity activity, String message) {
            super(activity);
            setTitle("Session Expired");
            setMessage(message);
            // The button first clears the stored session through mApp.logout, then opens
            // LoginActivity with NEW_TASK and CLEAR_TOP, and finishes the activity that showed the
            // dialog.
            setButton(BUTTON_POSITIVE, "Login", (dialog, which) -> {
                mApp.logout();
                activity.startActivity(new Intent(activity, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                activity.finish();
            });
        }
    }
}
