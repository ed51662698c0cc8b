/*
 * Writes a debug line under the SDK tag when the server accepts a tracked event; the response body
 * is ignored.
 */
package com.valraren.gamesdk.core;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class TrackSuccessCallback implements Response.Listener<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        Log.d(SplayGameSDK.TAG, "Event tracked");
    }
}
