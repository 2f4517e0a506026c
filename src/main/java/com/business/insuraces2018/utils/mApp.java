/*
 * Static facade over one private SharedPreferences file, "app_state". App.onCreate stores the
 * application context, prefs() opens the file from it, and the small get and put helpers back
 * every named getter and setter. Most values are strings that default to "", with a few int keys
 * and one boolean. Two in-memory lists hold the task list for the current process only.
 */
package com.business.insuraces2018.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The app's state: the session and what the screens share, kept in SharedPreferences behind static
 * getters and setters. Where the screens use several names for one value, every name reaches the
 * same key.
 */
public class mApp {
    /**
     * Set only in App.onCreate. Every prefs() call dereferences it, so none of these methods can
     * run before the application has been created.
     */
    private static Context instance;

    /** The task list's names and "isComplete" flags, in the order the server sends them. */
    public static ArrayList<String> taskNames = new ArrayList<>();
    /**
     * Parallel to taskNames: index i in both lists describes the same task, so the two must be
     * filled and cleared together. Neither list is saved.
     */
    public static ArrayList<String> taskCompleteFlags = new ArrayList<>();

    /**
     * The application (declared in the manifest). It is not mApp itself, because mApp's static
     * getUserId() cannot stand beside Context's own getUserId().
     */
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            instance = this;
        }
    }

    public static Context getContext() {
        return instance;
    }

    private static SharedPreferences prefs() {
        // getSharedPreferences returns the same instance for the same name within a process, so
        // opening it on every access is cheap and all callers share one cache.
        return instance.getSharedPreferences("app_state", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // A missing key reads as "", so a value that was never set looks the same as one set to
        // empty.
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background. It
        // returns nothing, so a failed write is not reported.
        prefs().edit().putString(key, value).apply();
    }

    private static void put(String key, int value) {
        // Keys written as int must be read with getInt; reading one with getString, or an int read
        // of a string key, throws ClassCastException.
        prefs().edit().putInt(key, value).apply();
    }

    // Session
    public static boolean isLoggedIn() { return prefs().getBoolean("logged_in", false); }
    /**
     * logged_in is the only boolean key in the file.
     */
    public static void setLoggedIn(boolean loggedIn) { prefs().edit().putBoolean("logged_in", loggedIn).apply(); }

    /** Clears the stored identity, as a logout does. */
    public static void logout() {
        // Each setter below is a separate apply, six in all. The balance, referral link, profile
        // image and all other keys are kept.
        setLoggedIn(false);
        setUserId("");
        setUserToken("");
        setMobile("");
        setName("");
        setReferralCode("");
    }

    public static String getUserId() { return get("user_id"); }
    public static void setUserId(String value) { put("user_id", value); }
    public static String getToken() { return get("token"); }
    /**
     * Alias of getToken; both read the "token" key that setUserToken writes.
     */
    public static String getUserToken() { return getToken(); }
    public static void setUserToken(String value) { put("token", value); }
    public static String getMobileNumber() { return get("mobile"); }
    public static void setMobile(String value) { put("mobile", value); }
    public static String getName() { return get("name"); }
    /**
     * Alias of getName; both read "name".
     */
    public static String getUserName() { return getName(); }
    public static void setName(String value) { put("name", value); }
    /** The referral code is the user's PIN. */
    public static String getReferralCode() { return get("referral_code"); }
    public static String getPin() { return getReferralCode(); }
    public static void setReferralCode(String value) { put("referral_code", value); }
    public static String getReferralLink() { return get("referral_link"); }
    public static void setReferralLink(String value) { put("referral_link", value); }
    /**
     * Unlike the other strings, a missing balance reads as "0".
     */
    public static String getBalance() { return prefs().getString("balance", "0"); }
    public static void setBalance(String value) { put("balance", value); }
    public static String getProfileImage() { return get("profile_image"); }
    public static void setProfileImage(String value) { put("profile_image", value); }
    public static void setSessionFlag(String value) { put("session_flag", value); }

    // Navigation and state: one page index for MainActivity, whoever sets it
    public static int getCurrentPage() { return prefs().getInt("current_page", 0); }
    /**
     * Stored as an int, so getCurrentPage returns 0 until a page is set. setSelectedTab and
     * setStartPage write this same key.
     */
    public static void setCurrentPage(int page) { put("current_page", page); }
    public static void setSelectedTab(int page) { setCurrentPage(page); }
    public static void setStartPage(int page) { setCurrentPage(page); }
    public static String getHomeState() { return get("home_state"); }
    public static void setHomeState(String value) { put("home_state", value); }
    /** 0 at the splash, 2 once a task screen has returned home. */
    public static int getState() { return prefs().getInt("state", 0); }
    /**
     * "state" is an int key; setStatus and setReturnState are aliases that write it too.
     */
    public static void setScreenState(int state) { put("state", state); }
    public static void setStatus(int state) { setScreenState(state); }
    public static void setReturnState(int state) { setScreenState(state); }
    public static String getAdState() { return get("ad_state"); }
    public static void setAdState(String value) { put("ad_state", value); }

    // Tasks
    public static String getTaskName() { return get("task_name"); }
    public static void setTaskName(String value) { put("task_name", value); }
    /** The chosen task's number ("1".."6") also picks its theme. */
    public static void setTaskNumber(String value) { put("task_number", value); }
    /**
     * Reads the key that setTaskNumber writes, so the theme is the task number string, or "" if no
     * task was chosen.
     */
    public static String getTaskTheme() { return get("task_number"); }
    /** The timed tasks' length in seconds; "" means 15. */
    public static String getCountDownSeconds() { return get("task_seconds"); }
    /**
     * Alias of getCountDownSeconds; both read "task_seconds".
     */
    public static String getTaskSeconds() { return getCountDownSeconds(); }
    public static void setCountDownSeconds(String value) { put("task_seconds", value); }
    public static String getNotifyMessage() { return get("notify_message"); }
    public static void setNotifyMessage(String value) { put("notify_message", value); }

    /**
     * The impression, install, video and click counters are kept as the server's strings and read
     * back exactly as written. Each total, success and fail trio uses its own three keys.
     */
    public static String getTotalImpression() { return get("total_impression"); }
    public static void setTotalImpression(String value) { put("total_impression", value); }
    public static String getSuccessImpression() { return get("success_impression"); }
    public static void setSuccessImpression(String value) { put("success_impression", value); }
    public static String getFailImpression() { return get("fail_impression"); }
    public static void setFailImpression(String value) { put("fail_impression", value); }
    public static String getTotalInstall() { return get("total_install"); }
    public static void setTotalInstall(String value) { put("total_install", value); }
    public static String getSuccessInstall() { return get("success_install"); }
    public static void setSuccessInstall(String value) { put("success_install", value); }
    public static String getFailInstall() { return get("fail_install"); }
    public static void setFailInstall(String value) { put("fail_install", value); }
    public static String getTotalVideo() { return get("total_video"); }
    public static void setTotalVideo(String value) { put("total_video", value); }
    public static String getSuccessVideo() { return get("success_video"); }
    public static void setSuccessVideo(String value) { put("success_video", value); }
    public static String getFailVideo() { return get("fail_video"); }
    public static void setFailVideo(String value) { put("fail_video", value); }
    public static String getTotalClick() { return get("total_click"); }
    public static void setTotalClick(String value) { put("total_click", value); }
    public static String getSuccessClick() { return get("success_click"); }
    public static void setSuccessClick(String value) { put("success_click", value); }
    public static String getFailClick() { return get("fail_click"); }
    public static void setFailClick(String value) { put("fail_click", value); }

    // Install task
    public static void setInstallFlag(String value) { put("install_flag", value); }
    public static String getInstallState() { return get("install_state"); }
    /**
     * PackageChangeReceiver writes "2" here when its broadcast arrives.
     */
    public static void setInstallState(String value) { put("install_state", value); }
    public static void setInstallResult(String value) { put("install_result", value); }

    // Policies
    public static String getPolicyTitle() { return get("policy_title"); }
    public static void setPolicyTitle(String value) { put("policy_title", value); }
    public static String getPolicyAnswer() { return get("policy_answer"); }
    public static void setPolicyAnswer(String value) { put("policy_answer", value); }

    // Join, offer and share settings from the splash
    public static void setStaticMessage(String value) { put("static_message", value); }
    public static String getJoinDescription() { return get("join_description"); }
    public static void setJoinDescription(String value) { put("join_description", value); }
    public static String getJoinLink() { return get("join_link"); }
    public static void setJoinLink(String value) { put("join_link", value); }
    /**
     * Despite its name, this getter reads the "join_logo" key that setJoinLogo writes.
     */
    public static String getJoinIconUrl() { return get("join_logo"); }
    public static void setJoinLogo(String value) { put("join_logo", value); }
    public static String getOfferStatus() { return get("offer_status"); }
    public static void setOfferStatus(String value) { put("offer_status", value); }
    public static String getOfferMessage() { return get("offer_message"); }
    public static void setOfferMessage(String value) { put("offer_message", value); }
    public static void setOfferLink(String value) { put("offer_link", value); }
    public static String getShareTitle() { return get("share_title"); }
    public static void setShareTitle(String value) { put("share_title", value); }
    public static String getShareDescription() { return get("share_description"); }
    public static void setShareDescription(String value) { put("share_description", value); }
    public static String getShareText() { return get("share_text"); }
    public static void setShareText(String value) { put("share_text", value); }
    public static String getShareLink() { return get("share_link"); }
    public static void setShareLink(String value) { put("share_link", value); }
    public static String getHashtag() { return get("hashtag"); }
    public static void setHashtag(String value) { put("hashtag", value); }
}
