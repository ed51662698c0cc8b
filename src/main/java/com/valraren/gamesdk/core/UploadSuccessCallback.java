/*
 * Hands the caller the URL the server returned for the uploaded image; a response without "url"
 * yields an empty string.
 */
package com.valraren.gamesdk.core;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.OnUploadImageListener;

import org.json.JSONObject;

class UploadSuccessCallback implements Response.Listener<JSONObject> {
    private final OnUploadImageListener listener;

    UploadSuccessCallback(SplayGameSDK sdk, OnUploadImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        listener.onSuccess(response.optString("url"));
    }
}
