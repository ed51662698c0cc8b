/*
 * Sends named events with text parameters to Firebase Analytics through one static instance, which
 * init must set before any log call. Each public method fixes an event name and its parameter
 * keys, then passes them to log, which packs the alternating keys and values into a Bundle.
 */
package com.valraren.gamesdk.services;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static boolean isInitialized() {
        return analytics != null;
    }

    /**
     * Arguments come in key and value pairs: index 0 is a key, index 1 its value, and so on. Every
     * value is stored as text through String.valueOf, so booleans and numbers arrive as "true" or
     * "0.99".
     */
    private static void log(String event, Object... params) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < params.length; i += 2) {
            bundle.putString((String) params[i], String.valueOf(params[i + 1]));
        }
        analytics.logEvent(event, bundle);
    }

    /**
     * The category becomes the event name itself: logEvent("guest_account_payment_dialog",
     * "click", "ok") logs that event with action=click and label=ok.
     */
    public static void logEvent(String category, String action, String label) { log(category, "action", action, "label", label); }

    public static void logFirstUpdate(String resource, boolean isPlayAds) { log("first_update", "resource", resource, "is_play_ads", isPlayAds); }

    public static void logFirstCompleteLevel(String referencer, boolean isPlayAds) { log("first_complete_level", "referencer", referencer, "is_play_ads", isPlayAds); }

    public static void logCompleteOverTutorial(String resource, boolean isPlayAds) { log("complete_over_tutorial", "resource", resource, "is_play_ads", isPlayAds); }

    public static void logStartUpdateResource(String resource, boolean isPlayAds) { log("start_update_resource", "resource", resource, "is_play_ads", isPlayAds); }

    public static void logCompletedUpdateResource(String resource, boolean isPlayAds) { log("completed_update_resource", "resource", resource, "is_play_ads", isPlayAds); }

    public static void logStartTutorial(String referencer, boolean isPlayAds) { log("start_tutorial", "referencer", referencer, "is_play_ads", isPlayAds); }

    public static void logCompletedTutorial(String referencer, boolean isPlayAds) { log("completed_tutorial", "referencer", referencer, "is_play_ads", isPlayAds); }

    public static void logInitiatedCheckout(String productName, String contentType) { log("initiated_checkout", "product_name", productName, "content_type", contentType); }

    /**
     * The price goes out in its string form, so 0.99 becomes "0.99" rather than a numeric value.
     */
    public static void logPurchase(String productId, String contentType, double price) { log("purchase", "product_id", productId, "content_type", contentType, "price", price); }

    public static void logAchievedLevel(long levelId, String success) { log("achieved_level", "level_id", levelId, "success", success); }

    public static void logSpentCredits(String creditType, String referencer, double amount) { log("spent_credits", "credit_type", creditType, "referencer", referencer, "amount", amount); }
}
