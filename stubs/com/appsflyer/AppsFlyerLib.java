// Stand-in for the AppsFlyer SDK: logs what it receives; the UID is made once per process.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final String uid = UUID.randomUUID().toString();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Ignores the listener, so no conversion data arrives, unlike the real SDK.
     */
    public AppsFlyerLib init(String key, Object conversionListener, Context context) {
        Log.i(TAG, "init " + key);
        return this;
    }

    public void setCollectIMEI(boolean collect) {
        Log.i(TAG, "setCollectIMEI " + collect);
    }

    public void startTracking(Application application, String key) {
        Log.i(TAG, "startTracking " + key);
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void trackEvent(Context context, String event, Map<String, Object> values) {
        Log.i(TAG, "trackEvent " + event + " " + values);
    }
}
