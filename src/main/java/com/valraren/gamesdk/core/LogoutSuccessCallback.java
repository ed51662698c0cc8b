/*
 * After the server accepts a logout, drops the stored user id, token and account type and
 * broadcasts "com.splay.logout.success". When restart is set, it also launches a new instance of
 * the same activity class and finishes the current one.
 */
package com.valraren.gamesdk.core;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;

import org.json.JSONObject;

class LogoutSuccessCallback implements Response.Listener<JSONObject> {
    private final SplayGameSDK sdk;
    private final Activity activity;
    private final boolean restart;

    LogoutSuccessCallback(SplayGameSDK sdk, Activity activity, boolean restart) {
        this.sdk = sdk;
        this.activity = activity;
        this.restart = restart;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The session is cleared before the broadcast, so receivers already find no token.
        sdk.sessionStore.clear();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.splay.logout.success"));
        if (restart) {
            activity.startActivity(new Intent(activity, activity.getClass()));
            activity.finish();
        }
    }
}
