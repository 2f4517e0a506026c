/*
 * Broadcast receiver that records a finished install task by writing install state "2" through
 * mApp. It does not look at the intent's contents.
 */
package com.business.insuraces2018.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * InstallDisplayActivity registers this for "<package>.BroadcastReceiver". Receiving it marks the
 * install task done, which the activity reads as install state "2".
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // mApp writes with apply, so the new state is visible to readers in this process at once
        // and reaches disk later.
        mApp.setInstallState("2");
    }
}
