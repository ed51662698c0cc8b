/*
 * Turns a failed logout request into a local "com.splay.logout.error" broadcast. Its error extra
 * holds the server's response body, such as "unknown access token", or the exception message when
 * no response arrived.
 */
package com.valraren.gamesdk.core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LogoutErrorCallback implements Response.ErrorListener {
    LogoutErrorCallback(SplayGameSDK sdk) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Intent intent = new Intent("com.splay.logout.error");
        intent.putExtra("com.splay.gamesdk.error", UploadErrorCallback.message(error));
        LocalBroadcastManager.getInstance(SplayGameSDK.appActivity).sendBroadcast(intent);
    }
}
