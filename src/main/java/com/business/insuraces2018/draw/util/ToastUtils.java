/*
 * Shows a message as a short Toast; the draw and level screens use this one-line wrapper.
 */
package com.business.insuraces2018.draw.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages for the draw screens.
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
