/*
 * Replaces the SDK's config with one parsed from the downloaded JSON, so the login methods offered
 * come from the latest successful response.
 */
package com.valraren.gamesdk.core;

import com.android.volley.Response;

import org.json.JSONObject;

class InitSuccessCallback implements Response.Listener<JSONObject> {
    private final SplayGameSDK sdk;

    InitSuccessCallback(SplayGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onResponse(JSONObject response) {
        sdk.config = new SdkConfig(response);
    }
}
