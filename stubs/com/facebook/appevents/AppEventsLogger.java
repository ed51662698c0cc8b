// Stand-in for Facebook's AppEventsLogger: logs the events it receives.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only logs; the real one reports an app activation.
     */
    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp");
    }

    public void logEvent(String event, Bundle parameters) {
        Log.i(TAG, "logEvent " + event + " " + parameters);
    }
}
