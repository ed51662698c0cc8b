/*
 * Logs a failed config download under the SDK tag; the current config stays as it was and no one
 * else is told.
 */
package com.valraren.gamesdk.core;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class InitErrorCallback implements Response.ErrorListener {
    InitErrorCallback(SplayGameSDK sdk) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(SplayGameSDK.TAG, "Config not loaded", error);
    }
}
