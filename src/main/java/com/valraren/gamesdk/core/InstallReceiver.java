/*
 * Handles the Play Store install-referrer broadcast. It first hands the intent to Google
 * Analytics' campaign receiver, then URL-decodes the referrer extra and logs it as an analytics
 * event. It then splits the referrer into key=value pairs and saves utm_source, or a default
 * source, together with the full decoded referrer in ReferrerStore.
 */
package com.valraren.gamesdk.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.valraren.gamesdk.services.AnalyticsHelper;
import com.valraren.gamesdk.services.ReferrerStore;
import com.valraren.gamesdk.utils.DefaultSourceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReceiver";
    private static final String[] UTM_KEYS = new String[]{"utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign", "gclid"};
    private String referrer = "";

    @Override
    @SuppressLint({"MissingPermission"})
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getExtras() != null) {
                Map<String, String> params = new HashMap<>();
                // This runs before the action check, so the Analytics receiver gets every intent
                // that has extras, not only referrer broadcasts.
                new CampaignTrackingReceiver().onReceive(context, intent);
                if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                    String referrer = intent.getStringExtra("referrer");
                    if (referrer != null && referrer.length() != 0) {
                        try {
                            // The referrer is decoded before it is split, so for example
                            // utm_source%3Dads%26gclid%3Dx becomes utm_source=ads&gclid=x, which
                            // is what gets logged and stored.
                            referrer = URLDecoder.decode(referrer, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            return;
                        }
                        AnalyticsHelper.init(context.getApplicationContext());
                        AnalyticsHelper.logEvent("install_receiver", "", referrer);
                        String[] pairs = referrer.split("&");
                        for (String pair : pairs) {
                            // For "k=a=b" this yields three parts and only "a" is kept. If a key
                            // repeats, its last occurrence wins in the map.
                            String[] keyValue = pair.split("=");
                            // Skip parameters that carry no value
                            if (keyValue.length > 1) {
                                params.put(keyValue[0], keyValue[1]);
                            }
                        }
                        String source = params.get("utm_source");
                        if (TextUtils.isEmpty(source)) {
                            // This runs when utm_source is absent or has an empty value.
                            source = DefaultSourceHelper.getDefaultSource(context);
                        }
                        ReferrerStore store = ReferrerStore.getInstance(context);
                        store.setSource(source);
                        store.setReferrer(referrer);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so onReceive never throws.
            e.printStackTrace();
        }
    }
}
