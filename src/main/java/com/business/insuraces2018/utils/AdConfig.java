/*
 * Process-wide static fields that screens fill from server replies and read back later. Nothing
 * here is saved to storage, so the values last only while the process lives. Each nested class
 * groups the fields of one reply.
 */
package com.business.insuraces2018.utils;

/**
 * Values the server hands the app, kept in static fields. The splash fills the ad unit ids, the
 * links and the Facebook ad ids; each screen fills its own holder from its reply.
 */
public class AdConfig {
    public static String facebookId, youtubeId, staticMessage;

    public static class AdUnitIds {
        /**
         * These start as empty strings, unlike most other fields here, which stay null until they
         * are set.
         */
        public static String bannerId = "", interstitialId = "", videoId = "";
    }

    public static class FacebookAdIds {
        /**
         * The second ad network's ids, also empty strings until the splash fills them.
         */
        public static String bannerId = "", interstitialId = "", nativeId = "";
    }

    public static class WalletResponseHolder {
        public static String message, totalCredit, myCredit, welcomeCoin, friendCredit, installCredit,
                referralCredit, pendingWithdrawal, totalWithdrawal;
    }

    public static class FaqResponseHolder {
        public static String message;
    }

    public static class TaskResponseHolder {
        public static String message;
    }

    public static class BalanceRequestData {
        /**
         * Every value is kept as the server's string, numbers and yes/no flags included, so
         * callers parse them where needed.
         */
        public static String message, name, point, rate, currency, charge, chargeType, minimumPointSelf,
                maximumPointSelf, minimumPointReferral, maximumPointReferral, minimumPoint, maximumPoint,
                selfCoin, referralCoin, paytmNumber, paytmMessage, mobileStatus, barcodeStatus, isGmail,
                isWhatsApp, isBarcode, isSelfReferral;
    }

    public static class BalanceTransferData {
        public static String message, balance;
    }

    public static class Messages {
        /**
         * The only constant here; every other field is written at run time.
         */
        public static final String taskCompleted = "Task completed successfully";
        public static String message, totalImpression, successImpression, failImpression, totalInstall,
                successInstall, failInstall, totalVideo, successVideo, failVideo, totalClick, successClick,
                failClick;
    }
}
