/*
 * Logs a failed event-tracking request with its error under the SDK tag and does nothing else.
 */
package com.valraren.gamesdk.core;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TrackErrorCallback implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(SplayGameSDK.TAG, "Event not tracked", error);
    }
}
