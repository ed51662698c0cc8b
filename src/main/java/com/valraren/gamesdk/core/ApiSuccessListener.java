/*
 * Finishes a successful login request: it hides the loading indicator, stores the returned user
 * id, access token and account type in the SDK session, then sends "com.splay.login.success" as a
 * local broadcast.
 */
package com.valraren.gamesdk.core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;

import org.json.JSONObject;

class ApiSuccessListener implements Response.Listener<JSONObject> {
    private final SplayGameSDK sdk;

    ApiSuccessListener(SplayGameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onResponse(JSONObject response) {
        sdk.dismissLoading();
        // A field missing from the response is stored as an empty string, or as account type 0.
        sdk.saveUserId(response.optString("user_id"));
        sdk.saveAccessToken(response.optString("access_token"));
        sdk.sessionStore.setAccountType(response.optInt("account_type"));
        // The broadcast comes last, so receivers already find the new session stored.
        LocalBroadcastManager.getInstance(SplayGameSDK.appActivity).sendBroadcast(new Intent("com.splay.login.success"));
    }
}
