// Stand-in for Facebook's FacebookSdk: keeps the application context it is started with.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize");
        // Kept as passed, not as its application context.
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
