// Stand-in for Google Mobile Ads (not served): what the stand-in ads share. An ad with a unit id
// finishes loading on the main looper after loadAd returns; one without fails to load. A shown
// ad is a plain dialog: "Open ad" opens the ad's link and leaves the app, "Close" closes it.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public final class StandInAd {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public interface Loaded {
        void onLoaded(boolean loaded);
    }

    public static void load(String adUnitId, Loaded callback) {
        final boolean loaded = adUnitId != null && !adUnitId.trim().isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(loaded));
    }

    public static Uri link(String adUnitId) {
        return Uri.parse("https://example.com/ads/" + Uri.encode(adUnitId));
    }

    /** Shows the ad; opened runs at once, leftApplication after the link opens, closed last. */
    public static void show(Context context, String title, String adUnitId, String openLabel,
                            Runnable onOpenChoice, Runnable onClosed) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(adUnitId)
                .setPositiveButton(openLabel, (dialog, which) -> onOpenChoice.run())
                .setNegativeButton("Close", null)
                .setOnDismissListener(dialog -> onClosed.run())
                .show();
    }

    public static void openLink(Context context, String adUnitId) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, link(adUnitId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
